// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.bootstrap.app.init;

import android.content.Context;

public class AppContextInitializer {
    private static Context context;

    public static void init(Context context) {
        AppContextInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
