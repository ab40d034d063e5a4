/*
 * Shows a bottom sheet for one contact with its name, number and avatar, plus a set of actions.
 * Each action hands the contact to ContactJumper or ContactActions and then closes the sheet. The
 * constructor fills the views once, so what is shown always comes from the ContactEntry passed in
 * at creation. Deleting first asks for WRITE_CONTACTS, and only after the grant does it remove the
 * contact and notify the listener given to setListener. That listener must be set before the user
 * answers the permission prompt to be notified.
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
import com.elrolix.secret.dial.model.ContactEntry;
import com.elrolix.secret.dial.notify.ContactActions;
import com.elrolix.secret.dial.notify.ContactJumper;
import com.elrolix.secret.dial.view.ActionItemView;
import com.elrolix.secret.dial.view.AvatarView;

public class ContactActionDialog extends BottomSheetDialog {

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

    /**
     * This is the contact shown and acted on; no setter replaces it, so it stays the same for the
     * dialog's lifetime.
     */
    private ContactEntry contact;

    /**
     * It is kept apart from getContext() because the jump, call, delete and permission calls take
     * an Activity, while SMS, copy and edit use the dialog's context.
     */
    private Activity activity;

    private ContactDeletedListener listener;

    public interface ContactDeletedListener {
        void onContactDeleted(ContactEntry contact);
    }

    /**
     * setContentView has to run before ButterKnife.bind, because the binding looks up every view
     * in the window and throws if a required one is missing. The bottom sheet's own container is
     * made transparent so only the layout's background shows. Items appear only for a positive id:
     * with qqId 0 and wechatId 7, the QQ item is hidden and the session, video and timeline items
     * are visible.
     */
    public ContactActionDialog(@NonNull Activity context, ContactEntry contact) {
        super(context);
        activity = context;
        this.contact = contact;
        setContentView(R.layout.contact_action_dlg);

        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        ButterKnife.bind(this);

        mContactNameTV.setText(contact.getName());
        mPhoneNumberTV.setText(contact.getPhoneNumber());

        mAvatarView.bindAvatar(contact.getName(), contact.getPhoneNumber());

        mQQItemView.setVisibility(contact.getQqId() > 0 ? View.VISIBLE : View.GONE);
        mSessionView.setVisibility(contact.getWechatId() > 0 ? View.VISIBLE : View.GONE);
        mVideoItemView.setVisibility(contact.getWechatId() > 0 ? View.VISIBLE : View.GONE);
        mTimelineItemView.setVisibility(contact.getWechatId() > 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.qqView)
    public void onQQItemClicked() {
        ContactJumper.jump(activity, contact.getQqId(), ContactJumper.JumpTarget.QQ_VOICE);
        dismiss();
    }

    @OnClick(R.id.sessionView)
    public void onSessionItemClicked() {
        ContactJumper.jump(activity, contact.getWechatId(), ContactJumper.JumpTarget.WX_SESSION);
        dismiss();
    }

    @OnClick(R.id.videoView)
    public void onVideoItemClicked() {
        ContactJumper.jump(activity, contact.getWechatId(), ContactJumper.JumpTarget.WX_VIDEO);
        dismiss();
    }

    @OnClick(R.id.timelineView)
    public void onTimelineItemClicked() {
        ContactJumper.jump(activity, contact.getWechatId(), ContactJumper.JumpTarget.WX_TIMELINE);
        dismiss();
    }

    /**
     * This uses the normalized number; when it is empty the click does nothing and the sheet stays
     * open.
     */
    @OnClick(R.id.sendSmsView)
    public void onSendSMSItemClicked() {
        String number = contact.getNormalizedNumber();
        if (TextUtils.isEmpty(number)) {
            return;
        }
        ContactActions.sendSms(getContext(), number);
        dismiss();
    }

    /**
     * Copies the normalized number, the same form the SMS action uses, then closes the sheet.
     */
    @OnClick(R.id.copyNumberView)
    public void onCopyNumberItemClicked() {
        ContactActions.copyNumber(getContext(), contact.getNormalizedNumber());
        dismiss();
    }

    @OnClick(R.id.editItemView)
    public void onEditContactItemClicked() {
        ContactActions.editContact(getContext(), contact);
        dismiss();
    }

    /**
     * Only the all-granted callback is overridden, so delete, dismiss and the listener call happen
     * only after WRITE_CONTACTS is granted; dismiss runs before the listener, so the sheet is
     * already closed when the listener reacts.
     */
    @OnClick(R.id.clearView)
    public void onClearItemClicked() {
        PermissionUtils.requestPermissions(activity, new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                ContactActions.deleteContact(activity, contact);
                dismiss();

                if (null != listener) {
                    listener.onContactDeleted(contact);
                }
            }
        }, new String[]{Manifest.permission.WRITE_CONTACTS});
    }

    /**
     * Calls with the raw phone number rather than the normalized one; an empty number leaves the
     * sheet open.
     */
    @OnClick(R.id.callActionIV)
    public void onCallItemClicked() {
        String phoneNumber = contact.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        ContactActions.callPhone(activity, phoneNumber);
        dismiss();
    }

    public void setListener(ContactDeletedListener listener) {
        this.listener = listener;
    }
}
