/*
 * Bottom sheet of actions for one private contact: send SMS, copy number, clear call logs and
 * call. The constructor sets the layout, makes the sheet container transparent, binds the views
 * and fills in the name, number and avatar. Each action dismisses the sheet after it runs. SMS and
 * call return early, leaving the sheet open, when the number is empty.
 */
package com.elrolix.secret.dial.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.calls.PrivateContactHelper;
import com.elrolix.secret.dial.notify.ContactActions;
import com.elrolix.secret.dial.view.AvatarView;

import com.elrolix.secret.common.utils.Toaster;

public class PrivateContactActionDialog extends BottomSheetDialog {

    @BindView(R.id.avatarView)
    protected AvatarView mAvatarView;

    @BindView(R.id.contactNameTV)
    protected TextView mContactNameTV;

    @BindView(R.id.contactNumberTV)
    protected TextView mPhoneNumberTV;

    private CallGroup mContact;

    /**
     * callPhone is given this Activity rather than the dialog's getContext().
     */
    private Activity mActivity;

    public PrivateContactActionDialog(@NonNull Activity context, CallGroup contact) {
        super(context);
        mActivity = context;
        mContact = contact;
        setContentView(R.layout.private_contact_action_dlg);
        // design_bottom_sheet is the support library's sheet container. Clearing its background
        // lets the layout's own background show.
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        // Binding has to follow setContentView, since the views exist only after the layout is
        // set.
        ButterKnife.bind(this);

        mContactNameTV.setText(contact.name);
        mPhoneNumberTV.setText(contact.number);
        mAvatarView.bindAvatar(contact.name, contact.number);
    }

    @OnClick(2131493079)
    public void onSendSMSItemClicked() {
        String number = mContact.number;
        // A null or empty number does nothing, and the sheet stays open.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        ContactActions.sendSms(getContext(), number);
        dismiss();
    }

    @OnClick(2131492949)
    public void onCopyNumberItemClicked() {
        ContactActions.copyNumber(getContext(), ContactActions.normalizePhoneNumber(mContact.number));
        dismiss();
    }

    @OnClick(2131492931)
    public void onClearItemClicked() {
        // Call logs of the group are cleared immediately, with no confirmation.
        PrivateContactHelper.deleteCallLogs(getContext(), mContact.groupId);
        Toaster.makeText(getContext(), "已清空", Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @OnClick(2131492909)
    public void onCallItemClicked() {
        String number = mContact.number;
        // Same empty-number guard as SMS: no call and no dismiss.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        ContactActions.callPhone(mActivity, number);
        dismiss();
    }
}
