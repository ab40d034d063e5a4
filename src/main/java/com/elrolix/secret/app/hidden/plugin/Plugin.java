/*
 * Contract for an add-on tied to one package: its identity, launch intent, prepare, start and
 * remove hooks, update check with download URL and version, and an enabled switch.
 */
package com.elrolix.secret.app.hidden.plugin;

import android.content.Context;
import android.content.Intent;

public interface Plugin {

    String getPackageName();

    Intent getLaunchIntent();

    void onPrepare(Context context);

    void onStart(Context context);

    void onRemove(Context context);

    boolean needsUpdate(Context context);

    String getDownloadUrl();

    String getVersionName();

    void applyEnabled(Context context, boolean enabled);

    boolean isEnabled(Context context);

}
