/*
 * Shows an UnlockView, listens for the code it reports and lets it set the window background
 * through a DecorCallback.
 */
package com.elrolix.secret.unlock;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrolix.secret.common.ui.BaseActivity;
import com.elrolix.secret.unlock.view.UnlockView;

/**
 * Full-screen unlock prompt (action android.calculator.action.Unlock). The right code returns
 * RESULT_OK; leaving it returns RESULT_CANCELED.
 */
public class UnlockActivity extends BaseActivity implements PasswordListener {

    protected UnlockView unlockView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock_activity);
        // Set first, so leaving by back or any other way than an entered code reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        unlockView = (UnlockView) findViewById(R.id.unlockView);
        unlockView.setPasswordListener(this);
        // Through these two calls the view changes the whole window's background, not just its
        // own.
        unlockView.setUnlockDecorView(new UnlockView.DecorCallback() {
            @Override
            public void setBackgroundColorRes(int colorRes) {
                getWindow().setBackgroundDrawableResource(colorRes);
            }

            @Override
            public void setBackgroundDrawable(Drawable drawable) {
                getWindow().setBackgroundDrawable(drawable);
            }
        });
    }

    @Override
    public void onAttemptFailed() {
    }

    @Override
    public void onPasswordChanged(String password) {
    }

    @Override
    public void onPasswordEntered(String password) {
        // Replaces the cancel result set in onCreate; the activity ends on the first code the view
        // reports.
        setResult(RESULT_OK);
        finish();
    }
}
