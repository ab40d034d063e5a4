/*
 * Checks and requests runtime permissions through the Dexter library. requestPermissions builds a
 * user-facing message from the permission list and passes it to requestPermissionsWithRationale,
 * which asks for all permissions in a single request. Dexter's report goes both to
 * DexterPermissionListener, which turns it into per-permission PermissionCallback calls, and to a
 * snackbar listener that shows the message with a settings button when anything is denied. Errors
 * raised by Dexter itself are only logged.
 */
package com.elrolix.secret.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;
import android.view.ViewGroup;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.resources.base.R;

import java.util.List;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * indicates whether the specified permission is granted for the calling app.
     *
     * @param context     The state context.
     * @param permissions A list of permissions to check.
     * @return true if every specified permission is granted.
     */
    public static boolean hasPermissions(final Context context, final String... permissions) {
        // An empty permission list counts as all granted.
        if (permissions.length == 0)
            return true;

        // Stops at the first permission whose check is anything but PERMISSION_GRANTED, so a
        // single denial makes the whole result false.
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Request multiple permissions at once.
     */
    public static void requestPermissions(final Activity activity, final PermissionCallback callback,
                                          final String... permissions) {
        // The message is built before the request, because the snackbar listener needs it when the
        // listener chain is set up.
        final String permissionMessage = buildPermissionMessage(activity, permissions);
        requestPermissionsWithRationale(activity, callback, permissionMessage, permissions);
    }

    private static String buildPermissionMessage(final Context context, final String... permissions) {
        // No permissions yields an empty snackbar message.
        if (permissions == null || permissions.length == 0)
            return "";

        StringBuffer permissionSb = new StringBuffer();
        for (String permission : permissions) {
            // Only storage-write and camera have their own wording, and each name is followed by
            // one space.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                permissionSb.append(context.getResources().getString(R.string.permission_sdcard));
                permissionSb.append(" ");
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                permissionSb.append(context.getResources().getString(R.string.permission_camera));
                permissionSb.append(" ");
            } else {
                // Any other permission discards the names collected so far and returns the generic
                // denial text for the whole request.
                return context.getString(R.string.permission_denied_other);
            }
        }

        // Example: [WRITE_EXTERNAL_STORAGE, CAMERA] collects "<sdcard> <camera> ", the trailing
        // space is cut, and that text fills the single argument of permissions_requested.
        return context.getString(R.string.permissions_requested, permissionSb.substring(0, permissionSb.length() - 1));
    }

    public static void requestPermissionsWithRationale(final Activity activity, final PermissionCallback callback,
                                                       String permissionMessage, String... permissions) {
        // The composite listener delivers the same report to both listeners. The snackbar is
        // attached to the activity's root content view.
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(new CompositeMultiplePermissionsListener(new DexterPermissionListener(callback),
                        SnackbarOnAnyDeniedMultiplePermissionsListener.Builder
                        .with((ViewGroup) activity.findViewById(android.R.id.content), permissionMessage)
                        .withOpenSettingsButton(R.string.permission_rationale_settings_button_text)
                        .build()))
                .withErrorListener(new PermissionRequestErrorListener() {

                    @Override
                    public void onError(DexterError dexterError) {
                        // Only the error's name is logged, and the callback receives no event for
                        // this failure.
                        Logger.error2("request permission error, info:" + dexterError.name());
                    }
                }).check();
    }

    /**
     * Turns Dexter's multi-permission report into calls on the caller's PermissionCallback.
     */
    private static class DexterPermissionListener implements MultiplePermissionsListener {

        private final PermissionCallback callback;

        public DexterPermissionListener(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
            // Every granted permission is reported first, then every denied one.
            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                callback.onPermissionGranted(response.getPermissionName());
            }

            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                callback.onPermissionDenied(response.getPermissionName());
            }

            // onAllPermissionsGranted fires last and only when no permission was denied, after the
            // individual grant events.
            if (report.getDeniedPermissionResponses().size() == 0) {
                callback.onAllPermissionsGranted();
            }
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permission, PermissionToken token) {
        }
    }
}
