/*
 * PermissionCallback whose three methods ignore every event, for callers that request permissions
 * but need no result.
 */
package com.elrolix.secret.base.permission;

public class NoOpPermissionCallback implements PermissionCallback {
    @Override
    public void onAllPermissionsGranted() {
    }

    @Override
    public void onPermissionGranted(String permission) {
    }

    @Override
    public void onPermissionDenied(String permission) {
    }
}
