/*
 * Matches the system Bluetooth settings screens by activity class name alone, ignoring the package
 * and the target's own fields. The timeout check comes from LockRule.
 */
package com.elrolix.secret.applock.rule;

import android.content.Context;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.service.UsageStatusInfo;

import java.util.HashSet;
import java.util.Set;

class BluetoothRule extends LockRule {

    /**
     * Shared by all instances and filled once when the class loads.
     */
    private static Set<String> bluetoothActivities = new HashSet<>();

    static {
        bluetoothActivities.add("com.android.settings.Settings$BluetoothSettingsActivity");
        bluetoothActivities.add("com.android.settings.Settings$ConnectedDeviceDashboardActivity");
    }

    public BluetoothRule(Context context, AppLockDao.CustomActivity target) {
        super(context, target);
    }

    @Override
    boolean matches(UsageStatusInfo status) {
        return bluetoothActivities.contains(status.className);
    }
}
