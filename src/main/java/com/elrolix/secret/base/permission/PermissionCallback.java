package com.elrolix.secret.base.permission;

/**
 * Per-permission calls arrive first; onAllPermissionsGranted follows only when nothing was denied.
 */
public interface PermissionCallback {
    /**
     * called when all permissions are granted.
     */
    void onAllPermissionsGranted();

    /**
     * called when a permission is granted.
     */
    void onPermissionGranted(String permission);

    /**
     * called when a permission is denied.
     */
    void onPermissionDenied(String permission);
}
