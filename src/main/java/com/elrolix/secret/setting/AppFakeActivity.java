/*
 * Settings screen for the fake PIN. A switch turns the feature on, and the change-PIN and
 * change-app-icon rows are enabled only while the switch is on. Touches on the switch are
 * redirected to a right check via RightChecker. The switch becomes checked only after the FAKE
 * right is granted and the user confirms the tip dialog. The PIN row opens the current launcher
 * component for a result, which ends in either a created toast or a password-used warning.
 * Entering the screen logs an event carrying the account level.
 */
package com.elrolix.secret.setting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.common.utils.Toaster;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.FakeLauncherManager;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.common.widget.SettingItemView;

import java.util.HashMap;
import java.util.Map;

public class AppFakeActivity extends ToolbarActivity {
    private final static int fakePinRequestCode = 10000;

    @BindView(R.id.fakePinItem)
    SettingItemView mSwitchFakePinItemView;
    @BindView(R.id.changePINItem)
    SettingItemView mChangePinItemView;

    @BindView(R.id.appFakeItem)
    SettingItemView mAppFakeItemView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fake_pin_activity);
        setToolbarTitleRes(R.string.fake_pin);

        //初始化改密码和切换伪装图标的状态
        mChangePinItemView.setEnabled(mSwitchFakePinItemView.loadChecked(false));
        mAppFakeItemView.setEnabled(mSwitchFakePinItemView.loadChecked(false));

        mSwitchFakePinItemView.setCheckTouchListener(new SettingItemView.CheckInterceptor() {
            @Override
            public boolean shouldIntercept(Switch widget) {
                // When the switch is off, the touch is always intercepted. When it is on and the
                // right is granted, the touch passes through, so turning it off works. When it is
                // on but not granted, the touch is intercepted as well.
                return !widget.isChecked() || RightChecker.isGranted(AppFakeActivity.this,
                        RightChecker.RightType.FAKE) == false;
            }

            @Override
            public void onIntercepted(Switch widget) {
                verifyFakePin();
            }
        });

        // Keeps both dependent rows in step with the switch whenever it changes.
        mSwitchFakePinItemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mChangePinItemView.setEnabled(isChecked);
                mAppFakeItemView.setEnabled(isChecked);
            }
        });

        Map<String, String> data = new HashMap<>();
        // The level is sent as a string because the event data map holds only strings.
        data.put("level", AccountState.current.level + "");
        EventLogger.logEvent(getString(R.string.flurry_account_105_enter_set_fake_account), data);
    }

    private void verifyFakePin() {
        // Only onGranted is handled here, so the tip dialog, and with it the switch change,
        // follows only a granted right.
        RightChecker.checkOrPrompt(this, RightChecker.RightType.FAKE, new RightChecker.RightCallbackAdapter() {
            @Override
            public void onGranted() {
                showFakePinTip();
            }
        });
    }

    @OnClick(R.id.changePINItem)
    public void onChangePINClicked(View itemView) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, FakeLauncherManager.getCurrentComponent()));
        // Uses the same launcher component as the normal PIN change, but in another input mode.
        intent.putExtra(IntentConstants.KEY_INPUT_MODE, IntentConstants.MODE_CHANGE_OR_SET_PASSWORD);
        startActivityForResult(intent, fakePinRequestCode);
    }

    @OnClick(R.id.appFakeItem)
    public void onAppIconChangeItemClicked() {
        Intent intent = new Intent(this, ChangeAppInfoActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only fakePinRequestCode is handled; every other code falls through to default with
        // nothing done.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case fakePinRequestCode:
                // A non-OK result shows nothing.
                if (resultCode == RESULT_OK) {
                    // A created flag of false, or a missing flag, leads to the password-used
                    // warning instead of the created toast.
                    boolean created = data.getBooleanExtra("created", false);
                    if (created) {
                        Toaster.makeText(this, getString(R.string.fake_created), Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                        alertBuilder.setTitle(R.string.dlg_title_warn);
                        alertBuilder.setMessage(R.string.password_used);
                        alertBuilder.setPositiveButton(android.R.string.ok, null);
                        DialogUtils.adjustLineSpacing(alertBuilder.show());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showFakePinTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.fake_pin);
        builder.setMessage(getString(R.string.fake_pin_tip));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The switch is set only here, after the user presses OK on the tip.
                mSwitchFakePinItemView.setChecked(true);
                mChangePinItemView.setEnabled(true);
            }
        });

        DialogUtils.adjustLineSpacing(builder.show());
    }
}
