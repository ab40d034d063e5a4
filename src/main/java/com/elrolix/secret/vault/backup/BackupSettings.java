/*
 * Reports whether backup is on by reading a boolean preference whose key comes from a string
 * resource, treating an unset preference as off.
 */
package com.elrolix.secret.vault.backup;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.preference.Preferences;

import com.elrolix.secret.common.service.ServiceRegistry;

public class BackupSettings {

    public static boolean isBackupEnabled() {
        return Preferences.getBoolean(ServiceRegistry.getContext().getString(R.string.nt_key_backup), false);
    }

}
