package com.elrolix.secret.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's one toast helper: a plain message, or an error message.
 */
public class Toaster {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast error(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
