// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.filter.utils;

import android.content.Context;

public class MagicParams {
    public static Context context;

    public static void init(Context context) {
        MagicParams.context = context.getApplicationContext();
    }
}
