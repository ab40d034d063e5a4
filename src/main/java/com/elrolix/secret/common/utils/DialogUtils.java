/*
 * Sets an AlertDialog's message line spacing to the alert_dialog_lineSpace dimension while keeping
 * the current multiplier. The message view is found through the dialog window, so the dialog needs
 * its content built.
 */
package com.elrolix.secret.common.utils;

import android.app.AlertDialog;
import android.widget.TextView;

import com.elrolix.secret.common.R;

public class DialogUtils {

    public static void adjustLineSpacing(AlertDialog dialog) {
        TextView textView = (TextView) (dialog.getWindow().findViewById(android.R.id.message));
        // A dialog without a message view is left unchanged.
        if (textView != null) {
            int lineSpacing = dialog.getContext().getResources().getDimensionPixelOffset(R.dimen.alert_dialog_lineSpace);
            textView.setLineSpacing(lineSpacing, textView.getLineSpacingMultiplier());
        }
    }
}
