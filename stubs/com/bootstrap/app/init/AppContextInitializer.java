// Stand-in for the app-context initializer library com.bootstrap.app.init that the face-tracker
// SDK calls (served by no registry): it keeps the application context.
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
