/*
 * Adds a "+" to the label of each task description passed through it, matching the "+" that
 * ShortcutHelper adds to shortcut names. A null description is passed back as null.
 */
package com.elrolix.secret.app.hidden.virtual;

import android.app.ActivityManager;

import com.elrozo.virtual.client.hook.delegate.TaskDescriptionDelegate;

class TaskDescriptionSuffixDelegate implements TaskDescriptionDelegate {

    @Override
    public ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription td) {
        if (td == null) {
            return null;
        }
        String label = td.getLabel();
        // A null label becomes "+". Labels already ending in "+" are returned unchanged, so
        // repeated calls do not stack suffixes: "Mail" becomes "Mail+", and "Mail+" stays as it
        // is.
        if (label == null) {
            label = "";
        }
        if (!label.endsWith("+")) {
            return new ActivityManager.TaskDescription(label + "+", td.getIcon(), td.getPrimaryColor());
        }
        return td;
    }
}
