/*
 * Shown in the contact list when no contact matches: it offers to text the typed number, add it as
 * a new contact or to an existing one, and shows a row for each of two other apps only when no
 * contacts from that app were found. Every action reads the keyword from the owning
 * ContactFilterView at tap time, so it uses the latest input. The two app rows keep their layout
 * state until a background check finishes and its result is applied on the main thread.
 */
package com.elrolix.secret.dial.view;

import android.content.Context;
import com.elrolix.secret.common.utils.Toaster;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.notify.ContactActions;
import com.elrolix.secret.dial.notify.ContactJumper;
import com.elrolix.secret.dial.ui.ThirdContactTipActivity;

public class EmptyView extends LinearLayout {
    @BindView(R.id.wxLL)
    protected ViewGroup mWXItemGroup;

    @BindView(R.id.qqLL)
    protected ViewGroup mQQItemGroup;

    /**
     * Owner whose current keyword fills the SMS, add-contact and add-to-existing actions.
     */
    private ContactFilterView contactFilterView;

    public EmptyView(Context context, ContactFilterView contactFilterView) {
        super(context, null);
        this.contactFilterView = contactFilterView;
        LayoutInflater.from(context).inflate(R.layout.no_contact_view, this);
        ButterKnife.bind(this);

        // Package and contact checks run off the main thread, and the visibility changes are
        // posted back because views may only be touched there.
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean hasWeChat = hasWeChatContact(getContext());
                final boolean hasQq = hasQqContact(getContext());

                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A row is hidden when that app already has contacts and shown otherwise,
                        // including when the app is not installed.
                        mWXItemGroup.setVisibility(hasWeChat ? GONE : VISIBLE);
                        mQQItemGroup.setVisibility(hasQq ? GONE : VISIBLE);
                    }
                });
            }
        });
    }

    @OnClick(R.id.sendMsgLL)
    public void onSendSMSClicked() {
        // The keyword is URI-encoded so symbols such as # or + survive in the smsto address.
        Intent i = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + Uri.encode(contactFilterView.getCurrentKeyword())));
        i.putExtra("sms_body", "");
        // Nothing happens if no installed activity handles the send intent.
        if (i.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(i);
        }
    }

    @OnClick(R.id.addContactLL)
    public void onAddContactClicked() {
        // An empty string goes first and the keyword second; ContactActions decides how they fill
        // the new contact.
        ContactActions.addContact(getContext(), "", contactFilterView.getCurrentKeyword());
    }

    @OnClick(R.id.addExistContactLL)
    public void addToExistContactClicked() {
        ContactActions.addToExistingContact(getContext(), contactFilterView.getCurrentKeyword());
    }

    @OnClick(R.id.wxLL)
    public void onShowWXItemClicked() {
        // A missing app gets a short toast instead of opening the tip screen.
        if (!AppHelper.isPackageInstalled(getContext(), "com.tencent.mm")) {
            Toaster.makeText(getContext(), getContext().getString(R.string.wx_not_installed), Toast.LENGTH_SHORT).show();
            return;
        }

        // The tip screen learns which package it is about from the packageName extra.
        Intent intent = new Intent(getContext(), ThirdContactTipActivity.class);
        intent.putExtra("packageName", "com.tencent.mm");
        getContext().startActivity(intent);
    }

    @OnClick(R.id.qqLL)
    public void onShowQQITemClicked() {
        if (!AppHelper.isPackageInstalled(getContext(), "com.tencent.mobileqq")) {
            Toaster.makeText(getContext(), getContext().getString(R.string.qq_not_installed), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getContext(), ThirdContactTipActivity.class);
        intent.putExtra("packageName", "com.tencent.mobileqq");
        getContext().startActivity(intent);
    }

    private boolean hasWeChatContact(Context context) {
        // Contacts are queried only when the package is installed; otherwise the answer is false.
        if (!AppHelper.isPackageInstalled(context, "com.tencent.mm")) {
            return false;
        }
        return ContactJumper.hasWeChatContacts(context);
    }

    private boolean hasQqContact(Context context) {
        if (!AppHelper.isPackageInstalled(context, "com.tencent.mobileqq")) {
            return false;
        }
        return ContactJumper.hasQqContacts(context);
    }
}
