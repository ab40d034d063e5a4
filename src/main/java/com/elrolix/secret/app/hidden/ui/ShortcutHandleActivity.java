/*
 * Shows a waiting screen while a home-screen shortcut opens a hidden app inside the virtual space.
 * onCreate reads a user id, a serialized intent URI and a package name from the shortcut's extras,
 * finds the stored hidden-app record, shows its icon, and parses the URI into targetIntent, pinned
 * to that app's package. It then asks for the DUAL_SPACE right, optionally routes through the
 * unlock screen, and calls launchTarget. targetIntent and userId are set in onCreate and read
 * later by launchTarget, and the layout's content stays hidden unless the launch takes longer than
 * the handler delay.
 */
package com.elrolix.secret.app.hidden.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.app.hidden.virtual2.VirtualApps;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URISyntaxException;

/**
 * 全局Shortcut在启动对应的虚拟app Shortcut时的待机界面，在进行弹框授权、解锁（如果有）的过程中显示
 */
@SuppressWarnings("deprecation")
public class ShortcutHandleActivity extends AppCompatActivity {

    /**
     * Serves as both the startActivityForResult code for the unlock screen and the message "what"
     * that launchTarget posts to the handler and the launch callback removes.
     */
    private static final int UNLOCK_REQUEST_CODE = 100;

    /**
     * Virtual-space user to launch under; 0 when the shortcut carries no user extra.
     */
    private int userId;
    private Intent targetIntent;
    private View contentView;
    private ImageView appIconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alh_shortcut_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        contentView = findViewById(R.id.contentView);
        appIconView = (ImageView) findViewById(R.id.appIconIV);
        Intent shortcutIntent = getIntent();
        if (shortcutIntent == null) {
            finish();
            return;
        }
        this.userId = shortcutIntent.getIntExtra("_VA_|_user_id_", 0);
        String uri = shortcutIntent.getStringExtra("_VA_|_uri_");
        String packageName = shortcutIntent.getStringExtra("_VA_|_package_name_");
        // A missing package extra makes findAppInfo return null, so this path also ends the
        // activity.
        final HiddenAppStore.HiddenAppInfo appInfo = findAppInfo(packageName);
        if (appInfo == null) {
            Logger.error2("cant obtain app info when launch from shortcut", "packageName", packageName);
            finish();
            return;
        }
        final int iconSize = getResources().getDimensionPixelSize(R.dimen.alh_splash_icon_size);
        // The icon comes from the record's file path, scaled and center-cropped to a square of the
        // dimension resource's pixel size.
        Picasso.get().load(new File(appInfo.iconPath))
                .resize(iconSize, iconSize).centerCrop().into(appIconView);

        if (uri != null) {
            try {
                this.targetIntent = Intent.parseUri(uri, 0);
                // Clearing the selector makes the parsed intent resolve by its own fields rather
                // than by a selector intent embedded in the URI.
                targetIntent.setSelector(null);
                // Strips any URI grant flags carried in the serialized intent so the launched
                // activity gets no read, write, persistable or prefix URI permission from it.
                targetIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                // An intent aimed at another package is discarded, and the null check below then
                // finishes the activity.
                if (!restrictToPackage(targetIntent, appInfo.packageName)) {
                    Logger.warn("shortcut target intent does not belong to app " + appInfo.packageName);
                    this.targetIntent = null;
                }
            } catch (URISyntaxException e) {
                // On a parse failure targetIntent stays null, so the following check finishes the
                // activity.
                Logger.error("parse target intent error", e);
            }
        }
        if (targetIntent == null) {
            Logger.warn("cant launch app from shortcut because target intent is null");
            finish();
            return;
        }

        RightChecker.checkOrPrompt(this, RightChecker.RightType.DUAL_SPACE, new RightChecker.RightCallbackAdapter() {
            @Override
            public void onGranted() {
                // The unlock screen is shown only when the record is marked locked and security is
                // on; its result arrives in onActivityResult.
                if (appInfo.locked && ServiceRegistry.getSecurity().isSecurityOn()) {
                    Intent intent = new Intent();
                    intent.setAction("android.calculator.action.Unlock");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(intent, UNLOCK_REQUEST_CODE);
                } else {
                    launchTarget();
                }
            }
            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            launchTarget();
        }
    }

    private void launchTarget() {
        handler.sendEmptyMessageDelayed(UNLOCK_REQUEST_CODE, 500);//启动超过500ms仍未完成时才显示界面
        VirtualApps.launchApp(targetIntent, userId, new VirtualApps.LaunchCallback() {
            @Override
            public void onLaunched(String packageName, String launchActivity) {
                handler.removeMessages(UNLOCK_REQUEST_CODE);
                finish();
            }
        });
    }
    /**
     * Returns false if the intent names a different package through either its component or its
     * explicit package; otherwise it sets the package so resolution cannot leave the app. Example:
     * component in package "a" with packageName "b" gives false; no component and no package with
     * "b" gives true and the package becomes "b".
     */
    private static boolean restrictToPackage(Intent intent, String packageName) {
        if (packageName == null) {
            return false;
        }
        if (intent.getComponent() != null
                && !packageName.equals(intent.getComponent().getPackageName())) {
            return false;
        }
        if (intent.getPackage() != null && !packageName.equals(intent.getPackage())) {
            return false;
        }
        intent.setPackage(packageName);
        return true;
    }

    /**
     * Linear scan of the stored hidden apps, returning the first record whose package name
     * matches; a null name never matches.
     */
    private HiddenAppStore.HiddenAppInfo findAppInfo(String packageName) {
        for (HiddenAppStore.HiddenAppInfo app : HiddenAppStore.getApps(this)) {
            if (packageName != null && packageName.equals(app.packageName)) {
                return app;
            }
        }
        return null;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A delayed message can still fire after finish(), so the reveal is skipped once the
            // activity is finishing or destroyed.
            if (isDestroyed() || isFinishing()) {
                return;
            }
            contentView.setVisibility(View.VISIBLE);
            getWindow().setNavigationBarColor(getResources().getColor(android.R.color.white));
        }
    };
}
