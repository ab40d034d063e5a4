/*
 * Launches a hidden app through VirtualApps and shows a LaunchAppDialog only if the launch takes
 * longer than a second. execute stores the context, posts a delayed message that shows the dialog
 * and starts the launch. The launch callback removes that message and dismisses any dialog, so a
 * launch that finishes within the second never shows it.
 */
package com.elrolix.secret.secretcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elrolix.secret.app.hidden.data.HiddenAppStore.HiddenAppInfo;
import com.elrolix.secret.app.hidden.ui.dialog.LaunchAppDialog;
import com.elrolix.secret.app.hidden.virtual2.VirtualApps;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;

class AppLaunchAction implements SecretCodeAction {

    private Context context;

    private LaunchAppDialog dialog;

    private HiddenAppInfo appInfo;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showDialog(context);
        }
    };

    public AppLaunchAction(HiddenAppInfo info) {
        this.appInfo = info;
    }

    @Override
    public String getTitle() {
        // The title is the app's icon path, while getCode returns the localized "open app" label
        // with the app name.
        return appInfo.iconPath;
    }

    @Override
    public String getCode() {
        return ServiceRegistry.getContext().getString(R.string.action_open_app, appInfo.appName);
    }

    @Override
    public void execute(Context context) {
        this.context = context;
        // The message code and delay are both 1000; removeMessages in the callback must use the
        // same code.
        handler.sendEmptyMessageDelayed(1000, 1000);

        VirtualApps.launchApp(appInfo.packageName, new VirtualApps.LaunchCallback() {
            @Override
            public void onLaunched(String path, String error) {
                handler.removeMessages(1000);
                dismissDialog();
            }
        });
    }

    private void showDialog(Context context) {
        if (dialog == null) {
            dialog = new LaunchAppDialog(context, appInfo.appName);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Exceptions from dismiss are swallowed; after a successful dismiss the field is cleared so
     * the next launch builds a new dialog.
     */
    private void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }
}
