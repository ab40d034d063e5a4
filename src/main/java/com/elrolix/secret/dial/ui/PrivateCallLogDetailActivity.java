/*
 * Detail screen for one private contact's call group, received as the Serializable extra
 * "callLogGroup". It shows the avatar, the name, the normalized number and one row per call. It
 * offers call, copy, delete and restore actions. Restore first asks for confirmation, then
 * requests the write call log and write contacts permissions. Only when both are granted does it
 * put the contact and calls back and remove the private copy.
 */
package com.elrolix.secret.dial.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.calls.CallLogManager;
import com.elrolix.secret.dial.calls.PrivateContactHelper;
import com.elrolix.secret.dial.notify.ContactActions;
import com.elrolix.secret.dial.view.AvatarView;
import com.elrolix.secret.dial.view.CallLogItemView;

import com.elrolix.secret.common.utils.Toaster;

public class PrivateCallLogDetailActivity extends ToolbarActivity {

    @BindView(R.id.avatarView)
    protected AvatarView mAvatarView;

    @BindView(R.id.contactNameTV)
    protected TextView mContactNameTV;

    @BindView(R.id.contactInfoTV)
    protected TextView mContactInfoTV;

    @BindView(R.id.callLogContainer)
    protected ViewGroup mCallLogContainer;

    /**
     * Set once in onCreate. Every click handler reads it, and it is non-null whenever onCreate got
     * past the early return.
     */
    private CallGroup mCallLogGroup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallLogGroup = (CallGroup) getIntent().getSerializableExtra("callLogGroup");
        // The return is needed because finish() does not stop onCreate. Without it, setContentView
        // and the field accesses would run with a null group.
        if (mCallLogGroup == null) {
            finish();
            return;
        }
        setContentView(R.layout.private_call_log_activity);
        setToolbarTitle(mCallLogGroup.name);

        mAvatarView.bindAvatar(mCallLogGroup.name, mCallLogGroup.number);
        mContactNameTV.setText(mCallLogGroup.name);
        mContactInfoTV.setText(formatNumber());

        // Rows are added in list order. An empty calls list leaves the container empty.
        for (CallGroup.CallLogEntry logItem : mCallLogGroup.calls) {
            mCallLogContainer.addView(new CallLogItemView(this, logItem));
        }
    }

    @OnClick(2131492914)
    public void onCallItemClicked() {
        ContactActions.callPhone(this, mCallLogGroup.number);
    }

    @OnClick(2131492948)
    public void onCopyNumberItemClicked() {
        // Copies the same normalized form that mContactInfoTV displays.
        ContactActions.copyNumber(this, ContactActions.normalizePhoneNumber(mCallLogGroup.number));
    }

    @OnClick(2131492958)
    public void onDeleteItemClicked() {
        // Delete runs at once, with no confirmation dialog, and then closes the screen.
        Toaster.makeText(this, getString(R.string.private_contact_deleted), Toast.LENGTH_SHORT).show();
        PrivateContactHelper.deleteContact(this, mCallLogGroup.groupId);
        finish();
    }

    @OnClick(2131493051)
    public void onRestoreItemClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(R.string.private_restore_tip);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreCallLog();
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

    private void restoreCallLog() {
        // Only the all-granted case is handled. It re-adds the contact, deletes the private group,
        // restores its calls, then finishes, in that order.
        PermissionUtils.requestPermissions(this, new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                ContactActions.addContact(PrivateCallLogDetailActivity.this, mCallLogGroup.name, mCallLogGroup.number);
                PrivateContactHelper.deleteContact(PrivateCallLogDetailActivity.this, mCallLogGroup.groupId);
                CallLogManager.restoreCallLogs(PrivateCallLogDetailActivity.this, mCallLogGroup.calls);
                finish();
            }
        }, new String[]{Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_CONTACTS});
    }

    private String formatNumber() {
        return ContactActions.normalizePhoneNumber(mCallLogGroup.number);
    }
}
