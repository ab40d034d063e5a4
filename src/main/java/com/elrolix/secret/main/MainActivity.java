/*
 * Hosts the home screen: a drawer whose navigation view lists feature, help and account items, and
 * a content container where the vault, app lock and hidden-app fragments are swapped in place.
 * onCreate builds both item lists, shows the vault fragment, schedules an update check and
 * registers a local receiver so that a login or logout rebuilds the account list. Drawer taps go
 * through onNavigationItemSelected, which either switches the fragment or starts another screen,
 * then closes the drawer after a delay chosen per item. onResume refreshes the feedback and
 * break-in badges, and the fragment last passed to switchFragment gets the first chance to consume
 * the back key.
 */
package com.elrolix.secret.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.app.hidden.ui.AppHiddenGuideActivity;
import com.elrolix.secret.app.hidden.ui.AppHiddenMainFragment;
import com.elrolix.secret.app.hidden.ui.AppSelectActivity;
import com.elrolix.secret.applock.ui.AppLockMainFragment;
import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.breakin.data.BreakInRecords;
import com.elrolix.secret.breakin.ui.BreakInActivity;
import com.elrolix.secret.breakin.ui.BreakInGuideActivity;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.init.TaskExecutor;
import com.elrolix.secret.common.service.FeedbackService;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.Refreshable;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.ui.Validator;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.FakeLauncherManager;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.setting.AppFakeActivity;
import com.elrolix.secret.setting.SecurityQuestionActivity;
import com.elrolix.secret.setting.SettingActivity;
import com.elrolix.secret.update.AppUpdateChecker;
import com.elrolix.secret.vault.ui.VaultMainFragment;
import com.elrolix.secret.widget.AccountHeaderView;
import com.elrolix.secret.widget.navigation.NavigationItemView;
import com.elrolix.secret.widget.navigation.SafeNavigationView;

import com.elrolix.secret.common.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ToolbarActivity implements Refreshable, SafeNavigationView.NavigationSelectListener {
    /**
     * Request code for the PIN change screen; onActivityResult matches on it to show the
     * confirmation toast.
     */
    private static final int REQUEST_CODE_CHANGE_PIN = 10000;
    /**
     * Last fragment handed to switchFragment; onKeyDown offers it the back key, and onDestroy
     * clears it.
     */
    private Fragment currentFragment;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private LoginStateReceiver loginStateReceiver;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigation_view)
    SafeNavigationView mNavigationView;
    /**
     * Taken from the navigation view once the item lists are set; it is given every activity
     * result before this class handles its own.
     */
    private AccountHeaderView headerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        setupWindowStyle();

        // The toggle ties the toolbar's drawer indicator to the drawer; syncState after adding it
        // as a listener makes the indicator match whether the drawer is open now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                getToolbar(),
                R.string.app_name,
                R.string.app_name);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        ViewGroup.LayoutParams lp = mNavigationView.getLayoutParams();
        // The drawer is 75% of the screen width, truncated to whole pixels: a 1080 px wide screen
        // gives 810 px.
        lp.width = (int) (AppHelper.getScreenWidth(this) * 0.75);
        mNavigationView.setLayoutParams(lp);

        // Both lists must exist before findItem and setCheckedItem below look items up by their
        // string id.
        setupMenuItems();
        setupSettingItems();
        headerView = mNavigationView.getAccountHeaderView();
        mNavigationView.setNavigationSelectedListener(this);

        // Albums starts checked with the vault fragment shown, so a first tap on Albums sees it
        // checked and switches nothing.
        mNavigationView.setCheckedItem(R.string.feature_name_albums);
        switchFragment(new VaultMainFragment());

        //navigationed to vault for the first time
        mNavigationView.setCheckedItem(R.string.feature_name_albums);
        mNavigationView.findItem(R.string.feature_name_albums).setTitle(getString(R.string.feature_name_albums));


        // The update check runs on the main thread 2000 ms after creation, so it does not compete
        // with the first layout.
        AppHelper.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                AppUpdateChecker.checkForUpdate(MainActivity.this, false);
            }
        }, 2000);

        //register login state change receiver
        loginStateReceiver = new LoginStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Each local broadcast with this action makes LoginStateReceiver rebuild the account list,
        // which adds or drops the logout entry.
        intentFilter.addAction("com.elrolix.secret.action.login.or.logout");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginStateReceiver, intentFilter);

        // run the init tasks of the home phase
        TaskExecutor.executePhase(this, InitTask.RunPhase.home);
    }

    /**
     * Badges are recomputed on every resume rather than once in onCreate, so a count that changed
     * while another screen was open shows when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //setup feedback unread status
        final NavigationItemView feedbackItem = mNavigationView.findItem(R.string.feature_name_feedback);
        if (feedbackItem != null) {
            // The listener is set again on each resume; the badge is applied through
            // runOnMainThread, so the callback may come from any thread.
            ServiceRegistry.getFeedback().setListener(new FeedbackService.FeedbackListener() {
                @Override
                public void onResult(final int count) {
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            feedbackItem.setBadgeCount(count);
                        }
                    });
                }
            });
        }

        //setup breakin unread status
        final NavigationItemView breakinItem = mNavigationView.findItem(R.string.feature_name_breakin);
        if (breakinItem != null) {
            // The unread count is read through SafeExecutor and only the badge update is posted to
            // the main thread.
            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final int unReadCount = BreakInRecords.countUnread(MainActivity.this);
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            breakinItem.setBadgeCount(unReadCount);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds five groups in display order: albums, app lock and hidden apps; break-in; settings
     * and feedback; rate; help and about. Each item's string resource id is also the id that
     * findItem, setCheckedItem and the switch in onNavigationItemSelected use.
     */
    private void setupMenuItems() {
        List<SafeNavigationView.NavigationGroup> navigationGroups = new ArrayList<>();
        SafeNavigationView.NavigationGroup group;
        SafeNavigationView.NavigationItem item;

        group = new SafeNavigationView.NavigationGroup();
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_albums_white_24dp, R.string.feature_name_albums);
        group.addItem(item);
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_lock_white_24dp, R.string.feature_name_applock);
        group.addItem(item);
        item = new SafeNavigationView.NavigationItem(R.drawable.alh_ic_hidden, R.string.feature_name_apphidden);
        group.addItem(item);
        navigationGroups.add(group);

        group = new SafeNavigationView.NavigationGroup();
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_alert_white_24dp, R.string.feature_name_breakin);
        group.addItem(item);
        navigationGroups.add(group);


        group = new SafeNavigationView.NavigationGroup();
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_settings_white_24dp, R.string.feature_name_setting);
        group.addItem(item);
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_send_white_24dp, R.string.feature_name_feedback);
        group.addItem(item);
        navigationGroups.add(group);

        group = new SafeNavigationView.NavigationGroup();
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_rate_white_24dp, R.string.feature_name_rate);
        group.addItem(item);
        navigationGroups.add(group);

        group = new SafeNavigationView.NavigationGroup();
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_help_white_24dp, R.string.feature_name_help);
        group.addItem(item);
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_info, R.string.feature_name_about);
        group.addItem(item);
        navigationGroups.add(group);

        mNavigationView.setMenuGroups(navigationGroups);
    }

    /**
     * Builds the account groups: fake PIN and PIN change, then the security question, then a
     * logout group only while LoginHelper reports a login. LoginStateReceiver calls it again, so
     * the list follows later login state changes.
     */
    private void setupSettingItems() {
        List<SafeNavigationView.NavigationGroup> navigationGroups = new ArrayList<>();
        SafeNavigationView.NavigationGroup group;
        SafeNavigationView.NavigationItem item;

        group = new SafeNavigationView.NavigationGroup();
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_setting_fake, R.string.fake_pin);
        group.addItem(item);
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_password, R.string.change_pin_code);
        group.addItem(item);
        navigationGroups.add(group);

        group = new SafeNavigationView.NavigationGroup();
        item = new SafeNavigationView.NavigationItem(R.drawable.ic_security, R.string.set_security_question);
        group.addItem(item);
        navigationGroups.add(group);

        if (LoginHelper.isLoggedIn(this)) {
            group = new SafeNavigationView.NavigationGroup();
            item = new SafeNavigationView.NavigationItem(R.drawable.ic_logout, R.string.third_logout);
            group.addItem(item);
            navigationGroups.add(group);
        }

        mNavigationView.setSettingGroups(navigationGroups);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The header sees every result, whatever the request code, before the PIN check below.
        headerView.handleActivityResult(requestCode, resultCode, data);

        // The toast shows only when the PIN change screen returns RESULT_OK; a cancelled change
        // shows nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHANGE_PIN) {
            Toaster.makeText(this, getString(R.string.pin_code_changed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Two flags decide what happens after the switch: deselect clears the check once the drawer
     * closes, for entries that open a one-off screen, and closeDrawerDelay picks a 1000 ms close
     * instead of an immediate one.
     */
    @Override
    public void onNavigationItemSelected(NavigationItemView itemView) {
        int itemId = itemView.getId();
        boolean deselect = false;
        boolean closeDrawerDelay = true;

        switch (itemId) {
            case R.string.feature_name_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;

            // If Albums is already checked nothing is rebuilt and the drawer closes at once.
            case R.string.feature_name_albums: {
                closeDrawerDelay = false;
                boolean selected = itemView.isChecked();
                if (!selected) {
                    switchFragment(new VaultMainFragment());
                    mNavigationView.setCheckedItem(R.string.feature_name_albums);
                }
            }
            break;

            case R.string.feature_name_applock: {
                closeDrawerDelay = false;
                boolean selected = itemView.isChecked();
                if (!selected) {
                    switchFragment(new AppLockMainFragment());
                    mNavigationView.setCheckedItem(R.string.feature_name_applock);
                }
            }
            break;

            case R.string.feature_name_apphidden: {
                closeDrawerDelay = false;
                // Read before openAppHidden so the delay decision below uses the state from before
                // the user picks anything.
                boolean hasApp = HiddenAppStore.hasAnyApp(this);
                boolean selected = itemView.isChecked();
                if (!selected) {
                    openAppHidden(hasApp);
                    mNavigationView.setCheckedItem(R.string.feature_name_apphidden);
                }

                // With no hidden app stored, the close is delayed 1000 ms like the entries that
                // open another screen.
                if (hasApp == false) {
                    closeDrawerDelay = true;
                }
            }
            break;

            case R.string.feature_name_breakin:
                openBreakIn();
                break;

            // Logout only shows a confirmation dialog here; the check is cleared and the drawer
            // closes at once.
            case R.string.third_logout:
                showLogoutDialog();
                deselect = true;
                closeDrawerDelay = false;
                break;

            case R.string.feature_name_setting:
                // Settings opens only from the all-granted callback, after external storage write
                // permission is held.
                PermissionUtils.requestPermissions(this, new NoOpPermissionCallback() {
                    @Override
                    public void onAllPermissionsGranted() {
                        Intent settingIntent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(settingIntent);
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;

            case R.string.change_pin_code:
                // Opens whichever component FakeLauncherManager reports as current, in the mode
                // that verifies the PIN and then changes it; onActivityResult handles the result.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(this, FakeLauncherManager.getCurrentComponent()));
                intent.putExtra(IntentConstants.KEY_INPUT_MODE, IntentConstants.MODE_CHANGE_PASSWORD_AFTER_VERIFY);
                startActivityForResult(intent, REQUEST_CODE_CHANGE_PIN);
                deselect = true;
                break;

            case R.string.fake_pin:
                startActivity(new Intent(this, AppFakeActivity.class));
                deselect = true;
                break;

            case R.string.set_security_question:
                startActivity(new Intent(this, SecurityQuestionActivity.class));
                deselect = true;
                break;

            case R.string.feature_name_feedback:
                closeDrawerDelay = false;
                openFeedback();
                break;

            case R.string.feature_name_rate:
                // Rate
                Intent rateIntent = new Intent(this, ValuationActivity.class);
                startActivity(rateIntent);
                break;

            case R.string.feature_name_help:
                // Help Center
                Intent helpIntent = new Intent(this, HelpMainActivity.class);
                startActivity(helpIntent);
                break;

            // Ids with no case close the drawer at once.
            default:
                closeDrawerDelay = false;
                break;
        }

        // Example: About starts its screen and the drawer closes 1000 ms later; Albums gives 0. A
        // Handler made with no looper posts to the current thread, here the main thread.
        long delayTime = closeDrawerDelay ? 1000 : 0;
        final boolean finalDeselect = deselect;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                if (finalDeselect) {
                    mNavigationView.clearSelection();
                }
            }
        }, delayTime);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; Cancel only closes it, while OK
     * logs out and shows a status toast.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(R.string.dlg_title_warn);
        dialogBuilder.setMessage(R.string.logout_tip);
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoginHelper.logout(MainActivity.this);
                Toaster.makeText(MainActivity.this, MainActivity.this.getString(R.string.logout_status_tip), Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog dialog = dialogBuilder.show();
        // Applied to the dialog returned by show(), once its views exist.
        DialogUtils.adjustLineSpacing(dialog);
    }

    /**
     * Goes straight to the records only when storage and camera permissions are both held and the
     * tip preference has been set to false; its default is true, so users see the guide until
     * then.
     */
    private void openBreakIn() {
        if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) &&
                Preferences.getBoolean("key_show_breakin_tip", true) == false) {
            Intent breakInIntent = new Intent(MainActivity.this, BreakInActivity.class);
            startActivity(breakInIntent);
        } else {
            Intent breakInIntent = new Intent(MainActivity.this, BreakInGuideActivity.class);
            startActivity(breakInIntent);
        }
    }

    /**
     * hasSelected tells whether any hidden app is stored. While the guide preference (default
     * true) is set the guide wins; otherwise an empty list opens app selection. The hidden-app
     * fragment is switched in every case so it is the page beneath.
     */
    private void openAppHidden(boolean hasSelected) {
        if (Preferences.getBoolean("key_should_show_hidden_guide", true)) {
            startActivity(new Intent(this, AppHiddenGuideActivity.class));
        } else if (!hasSelected) {
            Intent intent = new Intent(this, AppSelectActivity.class);
            startActivity(intent);
        }
        showAppHiddenFragment();
    }

    private void showAppHiddenFragment() {
        switchFragment(new AppHiddenMainFragment());
    }

    private void openFeedback() {
        FeedbackService feedback = ServiceRegistry.getFeedback();
        feedback.show();
    }

    /**
     * Toggles the left drawer: closes it when open, opens it otherwise.
     */
    @Override
    public void refresh() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    protected boolean restartAfterCrash() {
        return false;
    }

    @Override
    protected boolean showTitle() {
        return false;
    }

    /**
     * The drawer layout holds its own toolbar and content container, so the pages switched in
     * place stay under the drawer.
     */
    @Override
    protected boolean useRootContainer() {
        return false;
    }

    /**
     * Rebuilds the account list on each broadcast; the intent's contents are ignored.
     */
    private class LoginStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setupSettingItems();
        }
    }

    /**
     * Replaces whatever is in content_container with a fade. commit only schedules the
     * transaction, but currentFragment is set at once, so back-key handling sees the new fragment
     * even before it is attached.
     */
    private void switchFragment(Fragment fragment) {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.animator.fade_in,
                        android.R.animator.fade_out)
                .replace(R.id.content_container, fragment)
                .commit();
        currentFragment = fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is offered to the fragment; repeats from a held key go
        // straight to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // let the current fragment consume the back key
            if (currentFragment != null && currentFragment instanceof Validator) {
                // A Validator that returns true from isValid consumes the key; false falls through
                // to normal back handling.
                if (((Validator) currentFragment).isValid()) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so that press does not leave the screen.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        currentFragment = null;
        // The field is nulled after unregistering so the receiver is never unregistered twice.
        if (loginStateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginStateReceiver);
            loginStateReceiver = null;
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * A transparent status bar with the fullscreen and stable layout flags lets the content draw
     * behind the status bar while the insets stay fixed.
     */
    private void setupWindowStyle() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
