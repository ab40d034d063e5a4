package com.elrolix.secret.common.device;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device-admin receiver (policies in res/xml/device_admin.xml). While it is active the
 * app can't be uninstalled; DeviceAdminManager requests and removes it.
 */
public class DeviceReceiver extends DeviceAdminReceiver {
}
