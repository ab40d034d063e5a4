/*
 * Runs a two-step code entry. showCodeView puts a pattern or PIN view in the container with this
 * activity as its listener, and onPasswordEntered keeps the first code in firstCode and compares
 * the second with it. On a match it either saves the code through PasswordHelper or returns it in
 * the result, always together with the chosen type. Switching mode rebuilds the code view and
 * clears any first entry.
 */
package com.elrolix.secret.unlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolix.secret.common.ui.BaseActivity;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.unlock.view.PINCodeView;
import com.elrolix.secret.unlock.view.PatternCodeView;

/**
 * Creates or changes the pattern or PIN code: the code is entered, then entered again to confirm.
 * Extras: key_password_type ("Pattern"/"PIN", default the lock type in use), key_change_mode_enable
 * (may switch between the two, default true), key_password_not_save (return the code in the
 * "code" extra instead of saving it) and key_title.
 */
public class CreateOrChangePWDActivity extends BaseActivity implements PasswordListener {

    public static final String EXTRA_CODE = "code";

    private String passwordType;
    /**
     * True unless the caller asked for the code back instead of having it saved.
     */
    private boolean saveCode;
    /**
     * Null while waiting for the first entry, then the code awaiting confirmation.
     */
    private String firstCode;
    /**
     * Set once the user switches type here; only then does saving also change the lock type in
     * use.
     */
    private boolean modeSwitched;

    private TextView titleTV;
    private TextView tipTV;
    private TextView switchTV;
    private ViewGroup codeContainer;
    private PINCodeView pinCodeView;
    private PatternCodeView patternCodeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_or_change_pwd_activity);
        titleTV = (TextView) findViewById(R.id.titleTV);
        tipTV = (TextView) findViewById(R.id.tipInfoTV);
        switchTV = (TextView) findViewById(R.id.switchModeTV);
        codeContainer = (ViewGroup) findViewById(R.id.codeContainer);

        Intent intent = getIntent();
        passwordType = intent.getStringExtra(IntentConstants.KEY_PASSWORD_TYPE);
        if (TextUtils.isEmpty(passwordType)) {
            passwordType = PasswordHelper.getLockType(this);
        }
        saveCode = !intent.getBooleanExtra(IntentConstants.KEY_PASSWORD_NOT_SAVE, false);
        String title = intent.getStringExtra(IntentConstants.KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        boolean changeModeEnable = intent.getBooleanExtra(IntentConstants.KEY_CHANGE_MODE_ENABLE, true);
        switchTV.setVisibility(changeModeEnable ? View.VISIBLE : View.GONE);
        switchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordType = isPattern() ? IntentConstants.PASSWORD_TYPE_PIN
                        : IntentConstants.PASSWORD_TYPE_PATTERN;
                modeSwitched = true;
                showCodeView();
            }
        });
        showCodeView();
    }

    private boolean isPattern() {
        return IntentConstants.PASSWORD_TYPE_PATTERN.equals(passwordType);
    }

    private void showCodeView() {
        // Clearing firstCode means a code entered in one mode is never confirmed in the other.
        firstCode = null;
        codeContainer.removeAllViews();
        pinCodeView = null;
        patternCodeView = null;
        if (isPattern()) {
            // Inflated against the container without attaching, so it gets the container's layout
            // params, then added once.
            patternCodeView = (PatternCodeView) LayoutInflater.from(this)
                    .inflate(R.layout.unlock_stub_pattern, codeContainer, false);
            patternCodeView.setPasswordListener(this);
            codeContainer.addView(patternCodeView);
            tipTV.setText(R.string.draw_pattern_code);
            switchTV.setText(R.string.use_pin_code);
        } else {
            pinCodeView = (PINCodeView) LayoutInflater.from(this)
                    .inflate(R.layout.unlock_stub_pin, codeContainer, false);
            pinCodeView.setPasswordListener(this);
            codeContainer.addView(pinCodeView);
            tipTV.setText(R.string.enter_pin_code);
            switchTV.setText(R.string.use_pattern_code);
        }
    }

    @Override
    public void onAttemptFailed() {
    }

    @Override
    public void onPasswordChanged(String password) {
    }

    /**
     * A pattern needs at least 4 dots (two characters per dot). The first code is kept, the second
     * must match it; a mismatch starts over.
     */
    @Override
    public void onPasswordEntered(String code) {
        if (isPattern() && code.length() < PatternCodeView.MIN_DOT_COUNT) {
            tipTV.setText(R.string.pattern_too_short);
            return;
        }
        if (firstCode == null) {
            firstCode = code;
            tipTV.setText(isPattern() ? R.string.confirm_pattern_code : R.string.confirm_your_pin);
            if (pinCodeView != null) {
                // The PIN field is emptied so the confirmation starts blank.
                pinCodeView.clearInput();
            }
            return;
        }
        // A mismatch resets to the first step: entering 1234 and then 1243 shows the error, and
        // the next entry becomes a new first code.
        if (!firstCode.equals(code)) {
            firstCode = null;
            tipTV.setText(isPattern() ? R.string.pattern_not_match_error : R.string.pin_not_match_error);
            if (pinCodeView != null) {
                pinCodeView.showErrorShake();
            }
            return;
        }
        Intent data = new Intent();
        // The type is always returned, so the caller learns which kind of code was set even when
        // it was saved here.
        data.putExtra(IntentConstants.KEY_PASSWORD_TYPE, passwordType);
        if (saveCode) {
            // PasswordHelper stores a SHA-256 digest under a key per type, so this replaces only
            // this type's code.
            PasswordHelper.savePassword(this, passwordType, code);
            // A switch made here becomes the lock type in use.
            if (modeSwitched) {
                PasswordHelper.setLockType(this, passwordType);
            }
        } else {
            // When not saved, the plain code goes back to the caller in the "code" extra.
            data.putExtra(EXTRA_CODE, code);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
