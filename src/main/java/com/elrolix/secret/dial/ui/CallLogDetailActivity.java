/*
 * Shows one call group passed as the serializable extra "callLogGroup": an avatar and name header,
 * the number, one CallLogItemView per call, and actions to call, copy the number or delete the
 * whole group.
 */
package com.elrolix.secret.dial.ui;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.calls.CallLogManager;
import com.elrolix.secret.dial.notify.ContactActions;
import com.elrolix.secret.dial.view.AvatarView;
import com.elrolix.secret.dial.view.CallLogItemView;

public class CallLogDetailActivity extends ToolbarActivity {

    @BindView(R.id.avatarView)
    protected AvatarView mAvatarView;

    @BindView(R.id.contactNameTV)
    protected TextView mContactNameTV;

    @BindView(R.id.contactInfoTV)
    protected TextView mContactInfoTV;

    @BindView(R.id.callLogContainer)
    protected ViewGroup mCallLogContainer;

    private CallGroup callLogGroup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callLogGroup = (CallGroup) getIntent().getSerializableExtra("callLogGroup");
        // Finishes before setContentView when the extra is missing, so no views are inflated or
        // filled.
        if (callLogGroup == null) {
            finish();
            return;
        }

        setContentView(R.layout.call_log_activity);
        setToolbarTitle(getString(R.string.calllog_detail));

        mAvatarView.bindAvatar(callLogGroup.name, callLogGroup.number);
        mContactNameTV.setText(callLogGroup.name);
        mContactInfoTV.setText(getNumber());
        // Rows are added in the order of the group's calls list.
        for (CallGroup.CallLogEntry callLog : callLogGroup.calls) {
            mCallLogContainer.addView(new CallLogItemView(this, callLog));
        }
    }

    @OnClick(2131492914)
    public void onCallItemClicked(){
        // Unlike the dialog, there is no empty-number check before calling.
        ContactActions.callPhone(this, callLogGroup.number);
    }

    @OnClick(2131492948)
    public void onCopyNumberItemClicked(){
        // Copies the number as stored, not normalized.
        ContactActions.copyNumber(this, callLogGroup.number);
    }

    @OnClick(2131492930)
    public void onClearItemClicked() {
        PermissionUtils.requestPermissions(this, new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                // The screen finishes only after deletion, and only when WRITE_CALL_LOG is
                // granted.
                CallLogManager.deleteCallGroup(CallLogDetailActivity.this, callLogGroup);
                CallLogDetailActivity.this.finish();
            }
        }, new String[]{Manifest.permission.WRITE_CALL_LOG});
    }

    private String getNumber() {
        return callLogGroup.number;
    }

}
