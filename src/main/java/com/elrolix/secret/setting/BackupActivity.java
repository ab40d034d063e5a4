/*
 * Screen that controls automatic backup. It shows the account's right level, usage numbers and
 * per-type switches, and lets the user turn backup on or off. A touch on the main backup switch
 * never flips it directly: the interceptor routes each touch to handleBackupSwitch. That method
 * either asks the user to confirm turning backup off, sends a logged-out user through the login
 * screen, or asks RightChecker before checking the switch. Only the switch's change listener acts
 * on the new state: it updates the status view, starts SyncService on enable and broadcasts the
 * state. The photo, video and document switches write straight to SyncSettings through the shared
 * onCheckedChanged.
 */
package com.elrolix.secret.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.login.ui.LoginActivity;
import com.elrolix.secret.setting.view.BackupStatusView;
import com.elrolix.secret.setting.view.ExpandableLayout;
import com.elrolix.secret.sync.SyncService;
import com.elrolix.secret.sync.SyncSettings;

/**
 * The activity is its own OnCheckedChangeListener, so one callback serves all three media-type
 * switches; the main backup switch gets a separate anonymous listener.
 */
public class BackupActivity extends ToolbarActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Passed to startActivityForResult when the login screen is opened; onActivityResult acts on
     * any RESULT_OK without comparing against this code.
     */
    private static final int REQUEST_LOGIN = 100;

    @BindView(R.id.accountTV)
    TextView mAccountTV;

    @BindView(R.id.accountTypeTV)
    TextView mAccountTypeTV;

    @BindView(R.id.privateSpaceName)
    TextView mPrivateSpaceNameTV;

    @BindView(R.id.backupTipTV)
    TextView mBackupTipTV;

    @BindView(R.id.usedInfoTV)
    TextView mUsedInfoTV;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.backupStatusView)
    BackupStatusView mBackupStatusView;

    @BindView(R.id.photoSwitch)
    Switch mPhotoSwitch;

    @BindView(R.id.videoSwitch)
    Switch mVideoSwitch;

    @BindView(R.id.documentSwitch)
    Switch mDocumentSwitch;

    @BindView(R.id.backupAccountItem)
    SettingItemView mBackupAccountItemView;

    @BindView(R.id.backupItem)
    SettingItemView mBackupSwitchItemView;

    @BindView(R.id.backupSizeTypeItem)
    SettingItemView mBackupSizeTypeItemView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_activity);
        setToolbarTitleRes(R.string.backup);

        Membership.RightInfo rightInfo = Membership.getRightInfo();

        mBackupTipTV.setText(getString(R.string.backup_tip, AppHelper.getAppName(this)));
        mAccountTV.setText(getString(R.string.account) + ":");
        mAccountTypeTV.setText(rightInfo.rightLevel.getName(this));

        // The two numbers are shown as "used/total" and drive the bar, e.g. 30 and 100 give
        // "30/100" with the bar at 30 of a max of 100.
        int usedSize = ServiceRegistry.getVault().getUsedSize(this);
        int totalSize = ServiceRegistry.getPay().getDiscountPrice(this, rightInfo.rightLevel);
        mUsedInfoTV.setText(usedSize + "/" + totalSize);
        mProgressBar.setMax(totalSize);
        mProgressBar.setProgress(usedSize);

        // Listeners are attached before the stored values are applied. Each setChecked below that
        // changes a switch's state therefore fires onCheckedChanged, which writes the same value
        // back to SyncSettings.
        mPhotoSwitch.setOnCheckedChangeListener(this);
        mVideoSwitch.setOnCheckedChangeListener(this);
        mDocumentSwitch.setOnCheckedChangeListener(this);

        mPhotoSwitch.setChecked(SyncSettings.isSyncPhotoOnMobile());
        mVideoSwitch.setChecked(SyncSettings.isSyncVideoOnMobile());
        mDocumentSwitch.setChecked(SyncSettings.isSyncDocumentOnMobile());

        mPrivateSpaceNameTV.setText(AppHelper.isChannel2000(this) ? R.string.nt_private_google_driver : R.string.private_space_name);

        // The change listener is attached only further down, so the status view is seeded here
        // from the switch's current state.
        updateBackupStatus(mBackupSwitchItemView.isChecked());

        // shouldIntercept always returns true, so every touch goes to handleBackupSwitch with the
        // state from before the touch and the switch itself does not change.
        mBackupSwitchItemView.setCheckTouchListener(new SettingItemView.CheckInterceptor() {

            @Override
            public void onIntercepted(Switch s) {
                handleBackupSwitch(mBackupSwitchItemView.isChecked());
            }

            @Override
            public boolean shouldIntercept(Switch s) {
                return true;
            }
        });

        // This runs for every real state change, including the one made in onResume. Only enabling
        // starts SyncService with ACTION_SYNC, but the status broadcast goes out on both enable and
        // disable.
        mBackupSwitchItemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateBackupStatus(isChecked);
                if (isChecked) {
                    Intent intent = new Intent(BackupActivity.this, SyncService.class);
                    intent.putExtra("action", SyncService.ACTION_SYNC);
                    startService(intent);
                }

                Intent intent = new Intent();
                intent.setAction("com.elrolix.secret.action.backup.status.changed");
                intent.putExtra("backupEnabled", isChecked);
                sendBroadcast(intent);
            }
        });

        // Shows the stored value with an " M" suffix, the same format the size dialog uses.
        mBackupSizeTypeItemView.setDescription(SyncSettings.getMaxFileSize() + " M");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When logged in this reads "<login type> : <user name>"; otherwise it shows the unbind
        // string.
        String accountName = LoginHelper.isLoggedIn(this) ? (LoginHelper.getLoginType() + " : "
                + AccountState.current.userName) : getString(R.string.unbind);
        mBackupAccountItemView.setDescription(accountName);
        // onResume runs after returning from any screen, so logging out elsewhere turns backup off
        // here on the next visit.
        if (!LoginHelper.isLoggedIn(this)) {
            mBackupSwitchItemView.setChecked(false);
        }
    }

    @OnClick(R.id.backupFolderItem)
    public void onBackupFolderItemClicked(View view) {
        Intent intent = new Intent(this, BackupFolderActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.backupAccountItem)
    public void onBackupAccountItemClicked(View view) {
        // A logged-in user can't rebind from this row; only a logged-out user is sent to login.
        if (LoginHelper.isLoggedIn(this)) {
            return;
        } else {
            openLoginActivity();
        }
    }

    /**
     * Shows a slider dialog for the maximum file size, where the slider progress is in megabytes.
     * The slider and text start from the stored setting.
     */
    @OnClick(R.id.backupSizeTypeItem)
    public void onBackupDataSizeItemClicked(View view) {
        LayoutInflater inflater = LayoutInflater.from(BackupActivity.this);
        final ViewGroup dialogContent = (ViewGroup) inflater.inflate(R.layout.max_size_dlg, null);
        final SeekBar seekBar = (SeekBar) dialogContent.findViewById(R.id.seekBar);
        final TextView sizeTV = (TextView) dialogContent.findViewById(R.id.sizeTV);
        // SeekBar clamps progress to its range, so the text is read back from the bar rather than
        // from the stored value.
        seekBar.setProgress(SyncSettings.getMaxFileSize());
        sizeTV.setText(seekBar.getProgress() + " M");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeTV.setText(progress + " M");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can't be dismissed by back or an outside tap; the only ways out are Cancel,
        // which saves nothing, or OK.
        builder.setCancelable(false);
        builder.setView(dialogContent);
        builder.setTitle(R.string.max_data_size);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row shows megabytes, but the setting is stored in bytes, e.g. a progress of
                // 20 stores 20 * 1024 * 1024 = 20971520.
                mBackupSizeTypeItemView.setDescription(seekBar.getProgress() + " M");
                SyncSettings.setMaxFileSize(seekBar.getProgress() * 1024 * 1024);
            }
        });

        AlertDialog dialog = builder.show();
        DialogUtils.adjustLineSpacing(dialog);
    }

    @OnClick(R.id.toggleAccountInfoRL)
    public void onToggleAccountInfoClicked(View view) {
        // Looked up on each click instead of through a bound field.
        ExpandableLayout infoView = (ExpandableLayout) findViewById(R.id.accountInfoView);
        infoView.toggle();
    }

    @OnClick(R.id.photoSwitchVG)
    public void onPhotoSyncSwitchClicked(View view) {
        // A tap on the row flips the switch, and the flip reaches onCheckedChanged, which persists
        // it.
        mPhotoSwitch.setChecked(!mPhotoSwitch.isChecked());
    }

    @OnClick(R.id.videoSwitchVG)
    public void onVideoSyncSwitchClicked(View view) {
        mVideoSwitch.setChecked(!mVideoSwitch.isChecked());
    }

    @OnClick(R.id.documentSwitchVG)
    public void onDocumentSyncSwitchClicked(View view) {
        mDocumentSwitch.setChecked(!mDocumentSwitch.isChecked());
    }

    @OnClick(R.id.upgradeBut)
    public void onUpgradeBtnClicked() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.PaymentMainActivity");
        intent.putExtra("rightLevel", Membership.VipType.VIP_TYPE_DIAMOND.getValue() - 2); // gallery index: level - 2
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    /**
     * The argument is the switch state before the user's action. True means the user wants backup
     * off; false means the user wants it on.
     */
    private void handleBackupSwitch(boolean checked) {
        if (checked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
            builder.setTitle(R.string.dlg_title_info);
            builder.setMessage(R.string.turn_off_backup_tip);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unchecking fires the change listener, which updates the status view and
                    // broadcasts backupEnabled=false.
                    mBackupSwitchItemView.setChecked(false);
                }
            });
            AlertDialog dialog = builder.show();
            DialogUtils.adjustLineSpacing(dialog);
        } else {
            if (!LoginHelper.isLoggedIn(this)) {
                // Login returns through onActivityResult, which calls this method again with the
                // still-unchecked switch and so reaches the rights check.
                showLoginTipDialog();
            } else {
                // Only onGranted is overridden. Checking the switch there starts SyncService and
                // broadcasts through the change listener; if the right is not granted, the switch
                // stays off.
                RightChecker.checkOrPrompt(this, RightChecker.RightType.AUTO_BACKUP, new RightChecker.RightCallbackAdapter() {
                    @Override
                    public void onGranted() {
                        mBackupSwitchItemView.setChecked(true);
                    }
                });
            }
        }
    }

    private void showLoginTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
        // Not cancelable, so the user has to choose Cancel or OK to open login.
        builder.setCancelable(false);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(R.string.login_tip);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLoginActivity();
            }
        });
        AlertDialog dialog = builder.show();
        DialogUtils.adjustLineSpacing(dialog);
    }

    private void openLoginActivity() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivityForResult(loginIntent, REQUEST_LOGIN);
    }

    private void updateBackupStatus(boolean enabled) {
        mBackupStatusView.setSyncState(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the login screen is started for a result here. After a successful login, the
        // pending switch action is replayed, so the user doesn't have to tap the switch again.
        if (resultCode == Activity.RESULT_OK) {
            handleBackupSwitch(mBackupSwitchItemView.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The three media switches are told apart by identity; a call from any other button
        // changes nothing.
        if (buttonView == mPhotoSwitch) {
            SyncSettings.setSyncPhotoOnMobile(isChecked);
        } else if (buttonView == mVideoSwitch) {
            SyncSettings.setSyncVideoOnMobile(isChecked);
        } else if (buttonView == mDocumentSwitch) {
            SyncSettings.setSyncDocumentOnMobile(isChecked);
        }
    }

}
