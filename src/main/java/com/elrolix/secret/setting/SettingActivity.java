/*
 * Builds the settings screen of the app-lock and links each row to the helper, screen or stored
 * preference it controls. Several switches use SettingItemView check interceptors, so a tap runs a
 * dialog or starts another activity instead of flipping the switch. The switch is only set once
 * the result comes back, in onActivityResult or onWindowFocusChanged. The membership row is
 * rebuilt in onResume so that it matches the current Membership state. The re-lock delay dialog
 * keeps the index the user picked in mSelectedDelayLockIdx. It saves that index only when OK is
 * pressed.
 */
package com.elrolix.secret.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.applock.notification.NotificationAccessUtil;
import com.elrolix.secret.applock.util.AccessibilityHelper;
import com.elrolix.secret.applock.util.LockController;
import com.elrolix.secret.applock.ui.KeepAliveActivity;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.LocaleHelper;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.device.DeviceAdminManager;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DelayConfig;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.face.download.FaceResourceManager;
import com.elrolix.secret.facelock.DownloadAIActivity;
import com.elrolix.secret.facelock.FaceLockActivity;
import com.elrolix.secret.payment.ui.MemberTipActivity;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends ToolbarActivity {

    @BindView(R.id.savePowerItem)
    SettingItemView mSavePowerItem;

    @BindView(R.id.avoidUninstalledItem)
    SettingItemView mAvoidUninstalledItem;

    @BindView(R.id.notificationTipItem)
    SettingItemView mNotificationProtectedItem;

    @BindView(R.id.delayLockItem)
    SettingItemView mDelayLockItem;

    @BindView(R.id.autoDeleteItem)
    SettingItemView mAutoDeleteItem;

    @BindView(R.id.membershipItem)
    SettingItemView mMembershipItem;

    @BindView(R.id.backupItem)
    SettingItemView mBackupItem;

    @BindView(R.id.changeLanguageItem)
    SettingItemView mChangeLanguageItem;

    @BindView(R.id.experienceItem)
    SettingItemView mExperienceItem;

    /**
     * Request codes that onActivityResult uses to tell which started screen has returned, so that
     * it updates the matching switch.
     */
    private static final int keepAliveRequestCode = 1000;
    private static final int savePowerTipRequestCode = 1001;
    private DeviceAdminManager deviceAdmin;

    /**
     * -1 means no option has been tapped in the open delay dialog yet. Pressing OK in that state
     * leaves the saved delay as it is.
     */
    private int mSelectedDelayLockIdx = -1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        setToolbarTitleRes(R.string.feature_name_setting);

        // Sets the first description from the live device-admin state. It is set again below from
        // the switch's own checked state.
        if (DeviceAdminManager.getInstance(this).isAdminActive()) {
            mAvoidUninstalledItem.setDescription(getString(R.string.avoid_uninstalled_tip, AppHelper.getAppName(this)));
        } else {
            mAvoidUninstalledItem.setDescription(getString(R.string.avoid_uninstalled_tip_advance));
        }

        mAutoDeleteItem.setDescription(getString(R.string.auto_delete_tip));

        mChangeLanguageItem.setDescription(LocaleHelper.getLanguageName(this));

        mNotificationProtectedItem.setVisibility(View.VISIBLE);

        // Only the switched-on case does anything here. Touches on a switch that is already on are
        // intercepted below, so switching off goes through enableNotificationProtection instead.
        mNotificationProtectedItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LockController.startForegroundService(SettingActivity.this);
                }
            }
        });
        // Intercepts only when the switch is on. A tap to turn it on passes through to the
        // listener above, while a tap to turn it off opens the confirmation path.
        mNotificationProtectedItem.setCheckTouchListener(new SettingItemView.CheckInterceptor() {
            @Override
            public boolean shouldIntercept(Switch switchView) {
                return switchView.isChecked();
            }

            @Override
            public void onIntercepted(Switch switchView) {
                enableNotificationProtection();
            }
        });


        // The initial state comes from AccessibilityHelper. A tap to turn it on is intercepted and
        // sends the user to the tip screen. The switch is only set when that screen returns
        // RESULT_OK. Turning it off is not intercepted.
        mSavePowerItem.setChecked(AccessibilityHelper.loadStatus());
        mSavePowerItem.setCheckTouchListener(new SettingItemView.CheckInterceptor() {
            @Override
            public boolean shouldIntercept(Switch switchView) {
                return !switchView.isChecked();
            }

            @Override
            public void onIntercepted(Switch switchView) {
                openSavePowerTip();
            }
        });


        deviceAdmin = DeviceAdminManager.getInstance(this);
        // Uses the switch's current checked state rather than the admin state read above. The real
        // state is synced later in onWindowFocusChanged.
        mAvoidUninstalledItem.setDescription(mAvoidUninstalledItem.isChecked() ? getString(R.string.avoid_uninstalled_tip, AppHelper.getAppName(this)) : getString(R.string.avoid_uninstalled_tip_advance));
        // Every tap is intercepted, so the switch never flips on its own. Depending on whether
        // admin is active, the tap either asks to disable admin or asks to activate it. The system
        // screen's outcome then reaches the switch through onWindowFocusChanged.
        mAvoidUninstalledItem.setCheckTouchListener(new SettingItemView.CheckInterceptor() {
            @Override
            public void onIntercepted(Switch switchView) {
                if(deviceAdmin.isAdminActive()){
                    deviceAdmin.confirmDisable(SettingActivity.this);
                } else {
                    deviceAdmin.activateIfInactive(SettingActivity.this);
                }
            }

            @Override
            public boolean shouldIntercept(Switch switchView) {
                return true;
            }
        });
        // Keeps the description in step with every later setChecked call, including the ones from
        // onWindowFocusChanged and onActivityResult.
        mAvoidUninstalledItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAvoidUninstalledItem.setDescription(isChecked ? getString(R.string.avoid_uninstalled_tip, AppHelper.getAppName(SettingActivity.this)) : getString(R.string.avoid_uninstalled_tip_advance));
            }
        });

        // Callers can pass this extra as true to open the delay dialog straight away when the
        // screen is created.
        if(getIntent().getBooleanExtra("key_set_delay_time" , false)){
            onDelayLockItemClicked(mDelayLockItem);
        }
    }

    /**
     * Runs when the user tries to switch off the foreground notification. If device admin is
     * active and notification-listener access is granted, it stops the service and unchecks the
     * switch at once. Otherwise it shows a dialog. The switch stays on unless KeepAliveActivity
     * later returns RESULT_OK.
     */
    private void enableNotificationProtection() {
        if (DeviceAdminManager.getInstance(this).isAdminActive() && NotificationAccessUtil.isNotificationListenerEnabled(this)) {
            LockController.stopForegroundService(this);
            mNotificationProtectedItem.setChecked(false);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(getString(R.string.foreground_notification_tip));
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.hide_notification, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(SettingActivity.this,KeepAliveActivity.class);
                startActivityForResult(intent, keepAliveRequestCode);
            }
        });
        // Cancel has no listener, and the dialog cannot be dismissed by back or an outside touch,
        // so the switch simply stays checked.
        AlertDialog alertDialog = builder.show();
        DialogUtils.adjustLineSpacing(alertDialog);
    }

    private void openSavePowerTip() {
        Intent intent = new Intent(this, SavePowerTipActivity.class);
        startActivityForResult(intent, savePowerTipRequestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the row reflects any membership change made on screens this
        // activity started, such as MemberTipActivity.
        refreshExperienceItem();
    }

    /**
     * The checks run in order, and each later match overwrites the title and description set by an
     * earlier one. For example, a free level with 0 remaining days first gets the expired text,
     * but the final free-level block replaces it.
     */
    private void refreshExperienceItem() {
        Membership.RightInfo info = Membership.getRightInfo();
        // Indexed by rightLevel.getValue(), so the resource array needs an entry at every level
        // value that can occur.
        String[] memberInfo = getResources().getStringArray(R.array.membership_name);
        mExperienceItem.setVisibility(isExperienceVisible(info) ? View.VISIBLE : View.GONE);

        // Any level above experience gets the level name as its title, with remainDaysInfo in the
        // description.
        if(info.rightLevel.getValue() > Membership.VipType.VIP_TYPE_EXPERIENCE.getValue()){
            mExperienceItem.setItemTitle(memberInfo[info.rightLevel.getValue()]);
            mExperienceItem.setDescription(Html.fromHtml(getString(R.string.member_experience_description_2, memberInfo[info.rightLevel.getValue()], info.remainDaysInfo)));
        }

        // 0 remaining days replaces the text above with the expired title, whatever the level.
        if(info.remainDaysInfo == 0){
            mExperienceItem.setItemTitle(getString(R.string.member_experience_title_2, memberInfo[info.rightLevel.getValue()]));
            mExperienceItem.setDescription(Html.fromHtml(getString(R.string.member_experience_description_3)));
        }

        // An active experience membership gets its own text, even when remainDaysInfo is 0 but
        // expired is false.
        if (info.rightLevel == Membership.VipType.VIP_TYPE_EXPERIENCE && !info.expired ) {
            mExperienceItem.setItemTitle(getString(R.string.member_experience_title_1));
            mExperienceItem.setDescription(Html.fromHtml(getString(R.string.member_experience_description_1, info.remainDaysInfo)));
        }

        if(info.rightLevel == Membership.VipType.VIP_TYPE_FREE){
            mExperienceItem.setItemTitle(getString(R.string.member_experience_title));
            mExperienceItem.setDescription(Html.fromHtml(getString(R.string.member_experience_description)));
        }
    }

    private boolean isExperienceVisible(Membership.RightInfo info) {
        // Shown only for 30 or fewer remaining days. For example, 30 shows the row and 31 hides
        // it.
        return info.remainDaysInfo < 31 ? true : false;
    }

    @Override
    public void onWindowFocusChanged(final boolean focus) {
        super.onWindowFocusChanged(focus);
        // Checks the admin state 50 ms after any focus change. This picks up the result of the
        // system device-admin screen started by the interceptor above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs only when focus was gained. The null check skips the update if the views
                // were unbound before the delayed task ran.
                if(focus && mAvoidUninstalledItem != null){
                    mAvoidUninstalledItem.setChecked(deviceAdmin.isAdminActive());
                }
            }
        },50);

    }

    @OnClick(R.id.delayLockItem)
    public void onDelayLockItemClicked(View view) {

        // The display strings and the delay values are matched by index, so both arrays need the
        // same length and order.
        final String[] delayLockArray = getResources().getStringArray(R.array.delay_lock);
        final int[] delayLockDataArray = getResources().getIntArray(R.array.delay_lock_integer);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delay_lock);
        // Reset on each opening, so a choice tapped in an earlier dialog that was then cancelled
        // cannot be saved by this one.
        mSelectedDelayLockIdx = -1;
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedDelayLockIdx = -1;
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the label through the item itself and the numeric value under
                // "key_delay_time". It then updates the description and logs the chosen value.
                if (mSelectedDelayLockIdx != -1) {
                    mDelayLockItem.saveString(delayLockArray[mSelectedDelayLockIdx]);
                    Preferences.putInt("key_delay_time", delayLockDataArray[mSelectedDelayLockIdx]);
                    mDelayLockItem.setDescription(delayLockArray[mSelectedDelayLockIdx]);

                    Map<String , String> eventMap = new HashMap<>();
                    eventMap.put("relock_time" , "" + delayLockDataArray[mSelectedDelayLockIdx]);
                    EventLogger.logEvent(getResources().getString(R.string.flurry_app_102_change_relock_time),eventMap);

                }
            }
        });
        // Preselects the option that matches the saved delay. findDelayLockIndex falls back to the
        // last option when there is no match.
        builder.setSingleChoiceItems(delayLockArray, findDelayLockIndex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedDelayLockIdx = which;
            }
        });
        AlertDialog alertDialog = builder.show();
        DialogUtils.adjustLineSpacing(alertDialog);
    }

    @OnClick(R.id.experienceItem)
    public void onExperienceItemClicked(View view){
        startActivity(new Intent(this , MemberTipActivity.class));
    }

    @OnClick(R.id.lockScreenItem)
    public void onLockScreenClicked(View view) {
        startActivity(new Intent(this, LockScreenActivity.class));
    }

    @OnClick(R.id.membershipItem)
    public void onUpgradeClicked(View view) {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.PaymentMainActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    @OnClick(R.id.faceLockItem)
    public void onFaceLockClicked(View view) {
        // Opens the face-lock screen only when all face resources are present. Otherwise it opens
        // the download screen.
        if (FaceResourceManager.areAllResourcesReady(this)) {
            startActivity(new Intent(this, FaceLockActivity.class));
        } else {
            startActivity(new Intent(this, DownloadAIActivity.class));
        }
    }

    @OnClick(R.id.fakePinItem)
    public void onFakePINClicked(View view) {
        startActivity(new Intent(this, AppFakeActivity.class));
    }

    @OnClick(R.id.backupItem)
    public void onBackupClicked(View view) {
        // The guide opens through an implicit action until "key_show_sync_guide" is stored as
        // false. When nothing is stored, the default true shows the guide.
        if (Preferences.getBoolean("key_show_sync_guide", true)) {
            Intent intent = new Intent();
            intent.setAction("com.elrolix.secret.action.BackupTipActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, BackupActivity.class));
        }
    }

    @OnClick(R.id.accountItem)
    public void onAccountClicked(View view) {
        startActivity(new Intent(this, AccountActivity.class));
    }

    @OnClick(R.id.changeLanguageItem)
    public void onChangeLanguage(View view){
        Intent intent = new Intent(this , LanguageActivity.class);
        // Passes the current language index, presumably so the language screen can mark it as
        // selected.
        intent.putExtra("language_index" , LocaleHelper.getLanguageIndex(this));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, leaves every switch unchanged.
        if(resultCode != RESULT_OK){
            return;
        }

        // Coming back from KeepAliveActivity with success hides the notification. It also marks
        // the uninstall-protection switch as on.
        if(requestCode == keepAliveRequestCode){
            LockController.stopForegroundService(this);
            mNotificationProtectedItem.setChecked(false);
            mAvoidUninstalledItem.setChecked(true);
        }else if(requestCode == savePowerTipRequestCode){
            // Completes the intercepted tap by turning the power-saving switch on.
            mSavePowerItem.setChecked(true);
        }
    }

    // Index of the saved delay time in the options list, or the last option if it is not found.
    private int findDelayLockIndex() {
        int[] intArray = getResources().getIntArray(R.array.delay_lock_integer);
        int delayTime = DelayConfig.getDelayTime();
        // For example, with values {0, 30, 60} and a saved delay of 60, the loop returns 2. A
        // saved delay of 45 matches nothing, so the fallback also returns 2.
        for (int i = 0; i < intArray.length; i++) {
            if (intArray[i] == delayTime) {
                return i;
            }
        }
        return intArray.length - 1;
    }
}
