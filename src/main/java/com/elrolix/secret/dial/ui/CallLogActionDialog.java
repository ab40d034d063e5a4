/*
 * Bottom sheet of actions for one CallGroup. It fills a header with name, number and avatar, and
 * shows the contact-id items only when the linked contact has a positive id. Each handler calls,
 * texts, copies the number, deletes the group or jumps to a contact target, and most then dismiss
 * the sheet.
 */
package com.elrolix.secret.dial.ui;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.calls.CallLogManager;
import com.elrolix.secret.dial.model.ContactEntry;
import com.elrolix.secret.dial.notify.ContactActions;
import com.elrolix.secret.dial.notify.ContactJumper;
import com.elrolix.secret.dial.view.ActionItemView;
import com.elrolix.secret.dial.view.AvatarView;

public class CallLogActionDialog extends BottomSheetDialog {

    @BindView(R.id.contactNameTV)
    protected TextView mContactNameTV;
    @BindView(R.id.contactNumberTV)
    protected TextView mPhoneNumberTV;

    @BindView(R.id.sessionView)
    protected ActionItemView mSessionView;
    @BindView(R.id.videoView)
    protected ActionItemView mVideoItemView;
    @BindView(R.id.timelineView)
    protected ActionItemView mTimelineItemView;
    @BindView(R.id.qqView)
    protected ActionItemView mQQItemView;

    @BindView(R.id.avatarView)
    protected AvatarView mAvatarView;

    private Activity activity;
    private CallGroup callLog;

    public CallLogActionDialog(@NonNull final Activity activity, CallGroup callLog) {
        super(activity);
        this.activity = activity;
        this.callLog = callLog;
        setContentView(R.layout.calllog_action_dlg);
        // Clears the sheet container's background so the layout's own background shows through.
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // Binding must follow setContentView because it looks the views up in the window.
        ButterKnife.bind(this);

        mContactNameTV.setText(callLog.name);
        mPhoneNumberTV.setText(callLog.number);
        mAvatarView.bindAvatar(callLog.name, callLog.number);
        ContactEntry contact = callLog.getContact();
        // With no linked contact, the items keep the visibility set in the layout.
        if (contact != null) {
            // An id counts as present only when positive; each item is shown or hidden by its own
            // id.
            mQQItemView.setVisibility(contact.getQqId() > 0 ? View.VISIBLE : View.GONE);
            mSessionView.setVisibility(contact.getWechatId() > 0 ? View.VISIBLE : View.GONE);
            mVideoItemView.setVisibility(contact.getWechatId() > 0 ? View.VISIBLE : View.GONE);
            mTimelineItemView.setVisibility(contact.getWechatId() > 0 ? View.VISIBLE : View.GONE);
        }

    }

    @OnClick(2131493048)
    public void onQQItemClicked(){
        // Reads the contact again on click, relying on this item being shown only when the contact
        // exists.
        ContactJumper.jump(activity, callLog.getContact().getQqId(), ContactJumper.JumpTarget.QQ_VOICE);
        dismiss();
    }

    @OnClick(2131493080)
    public void onSessionItemClicked(){
        // The session, video and timeline items all use getWechatId and differ only in jump
        // target.
        ContactJumper.jump(activity, callLog.getContact().getWechatId(), ContactJumper.JumpTarget.WX_SESSION);
        dismiss();
    }

    @OnClick(2131493154)
    public void onVideoItemClicked(){
        ContactJumper.jump(activity, callLog.getContact().getWechatId(), ContactJumper.JumpTarget.WX_VIDEO);
        dismiss();
    }

    @OnClick(2131493130)
    public void onTimelineItemClicked(){
        ContactJumper.jump(activity, callLog.getContact().getWechatId(), ContactJumper.JumpTarget.WX_TIMELINE);
        dismiss();
    }

    @OnClick(2131493079)
    public void onSendSMSItemClicked() {
        String phoneNumber = callLog.number;
        // An empty number returns without dismissing, so the sheet stays open.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        ContactActions.sendSms(getContext(), phoneNumber);
        dismiss();
    }

    @OnClick(2131492949)
    public void onCopyNumberItemClicked(){
        // Copies the normalized number, while the detail screen copies the number as stored.
        ContactActions.copyNumber(getContext(), ContactActions.normalizePhoneNumber(callLog.number));
        dismiss();
    }

    @OnClick(2131492931)
    public void onClearItemClicked(){
        // Deletes only after WRITE_CALL_LOG is granted; on denial the sheet stays open.
        PermissionUtils.requestPermissions(activity, new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                CallLogManager.deleteCallGroup(activity, callLog);
                CallLogActionDialog.this.dismiss();
            }
        }, new String[]{Manifest.permission.WRITE_CALL_LOG});
    }

    @OnClick(2131492909)
    public void onCallItemClicked(){
        String phoneNumber = callLog.number;
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        ContactActions.callPhone(activity, phoneNumber);
        dismiss();
    }

}
