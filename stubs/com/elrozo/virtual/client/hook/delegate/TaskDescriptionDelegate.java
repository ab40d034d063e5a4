// Stand-in for the VirtualApp engine's com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate (renamed
// com.elrozo.virtual): rewrites a hosted task's recent-task description.
package com.elrozo.virtual.client.hook.delegate;

import android.app.ActivityManager;

public interface TaskDescriptionDelegate {
    ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oldTaskDescription);
}
