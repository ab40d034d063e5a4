/*
 * Tip card prompting the user to set a security question; it shows only while
 * AccountState.currentLevel is null or empty and TipCard's checks pass, here with a two-day
 * interval and the default of five vault items.
 */
package com.elrolix.secret.common.tip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;

class SecurityQuestionTip extends TipCard {
    private static final long INTERVAL = 2 * 24 * 60 * 60 * 1000L;

    public SecurityQuestionTip(Context context) {
        super(context);
    }

    @Override
    protected String getContent() {
        return getContext().getString(R.string.security_question_info);
    }

    @Override
    protected int getTitle() {
        return R.string.set_security_question;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();

        Intent intent = new Intent();
        intent.setAction("android.calculator.action.SecurityQuestionActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        getContext().startActivity(intent);
    }

    @Override
    public boolean shouldShow() {
        // The string test runs first, so TipCard's preference reads are skipped once a level is
        // set.
        return TextUtils.isEmpty(AccountState.currentLevel) && super.shouldShow();
    }

    @Override
    public long getMinInterval() {
        return INTERVAL;
    }
}
