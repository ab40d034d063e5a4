/*
 * Account screen showing the user name, membership level and expiry, with actions to rename, open
 * security questions, change the PIN and restore membership. updateAccountInfo copies
 * AccountState.current and Membership data into the bound rows. It runs on creation, after a
 * successful login and after a successful VIP check. Restoring needs a logged-in user; otherwise
 * LoginActivity is started for a result, and on RESULT_OK the rows refresh and the restore runs.
 */
package com.elrolix.secret.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.common.utils.Toaster;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.FakeLauncherManager;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.dialog.AccountNameDialog;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.login.ui.LoginActivity;
import com.elrolix.secret.payment.billing.VipStatusChecker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AccountActivity extends ToolbarActivity {
    /**
     * These request codes let onActivityResult tell a PIN-change result from a login result, so
     * the two values must differ.
     */
    private final static int changePinRequestCode = 100;
    private final static int loginRequestCode = 101;

    /**
     * The bound fields are assigned by AccountActivity_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R.id.accountNameItem)
    SettingItemView mAccountNameItemView;

    @BindView(R.id.accountTypeItem)
    SettingItemView mAccountTypeItemView;

    @BindView(R.id.expireTimeItem)
    SettingItemView mExpireTimeItemView;

    @BindView(R.id.progressBarLL)
    ViewGroup mProgressVG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);
        setToolbarTitleRes(R.string.account);
        updateAccountInfo();
    }

    @OnClick(R.id.accountNameItem)
    public void onAccountNameSet(View view) {
        // Only the confirm callback changes anything: it updates the row, then the in-memory
        // AccountState, then the stored name through AccountManager.
        AccountNameDialog.show(AccountActivity.this, R.string.input_account_name, new AccountNameDialog.OnNameConfirmedListener() {
            @Override
            public void onConfirm(String name) {
                mAccountNameItemView.setDescription(name);
                AccountState.current.userName = name;
                AccountManager.updateName(getApplicationContext(), name);
            }
        });
    }

    @OnClick(R.id.securityQuestionItem)
    public void onSecurityQuestionClicked(View view) {
        Intent intent = new Intent(this, SecurityQuestionActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.changePINCodeItem)
    public void onChangePINCodeItemClicked(View itemView) {
        Intent intent = new Intent();
        // Targets whatever component FakeLauncherManager reports as current rather than a fixed
        // class. The mode extra asks that screen to verify before changing the password.
        intent.setComponent(new ComponentName(this, FakeLauncherManager.getCurrentComponent()));
        intent.putExtra(IntentConstants.KEY_INPUT_MODE, IntentConstants.MODE_CHANGE_PASSWORD_AFTER_VERIFY);
        startActivityForResult(intent, changePinRequestCode);
    }

    @OnClick(R.id.restoreBtn)
    public void onRestoreItemClicked(View view) {
        if (LoginHelper.isLoggedIn(this)) {
            restoreMembership();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, loginRequestCode);
        }
    }


    private void restoreMembership() {
        // Both callbacks hide the progress overlay, so it does not stay up once the check reports
        // back. Only success refreshes the rows and shows the toast.
        showProgress();
        VipStatusChecker.checkVipStatus(this, true, new VipStatusChecker.VipStatusCallback() {
            @Override
            public void onVipFailure(String status) {
                hideProgress();
            }

            @Override
            public void onVipSuccess() {
                updateAccountInfo();
                hideProgress();
                Toaster.makeText(AccountActivity.this, getString(R.string.member_status_updated), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateAccountInfo() {
        String currentUserName = AccountState.current.userName;
        // A null or empty name shows the unset placeholder instead.
        if (TextUtils.isEmpty(currentUserName)) {
            currentUserName = getString(R.string.unset);
        }
        mAccountNameItemView.setDescription(currentUserName);

        Membership.RightInfo rightInfo = Membership.getRightInfo();
        String[] membershipName = getResources().getStringArray(R.array.membership_name);
        // The level's numeric value indexes membership_name, so the array's order has to follow
        // the VipType values.
        mAccountTypeItemView.setDescription(membershipName[rightInfo.rightLevel.getValue()]);
        // The free level has no expiry, so the expiry row is hidden for it.
        mExpireTimeItemView.setVisibility(rightInfo.rightLevel == Membership.VipType.VIP_TYPE_FREE ? View.GONE : View.VISIBLE);
        // Below 30 days, the remaining count is shown through account_expired_description; for
        // example, 12 days formats that string with 12. From 30 days on, the row shows
        // expireTimestamp as yyyy-MM-dd in the default locale.
        if (rightInfo.remainDaysInfo < 30) {
            mExpireTimeItemView.setDescription(getString(R.string.account_expired_description, rightInfo.remainDaysInfo));
        } else {
            DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            mExpireTimeItemView.setDescription(fmt.format(rightInfo.expireTimestamp));
        }
    }

    private void showProgress() {
        mProgressVG.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        mProgressVG.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == changePinRequestCode) {
            Toaster.makeText(this, getString(R.string.pin_code_changed), Toast.LENGTH_SHORT).show();

        } else if (requestCode == loginRequestCode) {
            // The rows are refreshed first so the logged-in name shows at once. The restore then
            // refreshes them again if the VIP check succeeds.
            updateAccountInfo();
            restoreMembership();
        }
    }
}
