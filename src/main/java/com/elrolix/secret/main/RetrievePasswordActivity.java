/*
 * Lets a user who forgot the PIN answer the stored security question before setting a new one.
 * When AccountState.currentLevel is empty the screen is skipped and the emergency retrieval screen
 * opens instead. Otherwise the read-only question field shows currentLevel and the typed answer is
 * compared with AccountState.currentHeadPatch. A match opens the current launcher component in
 * first-set-password mode and finishes; a mismatch shows an error and vibrates, and from the
 * second miss on the button to the emergency screen fades in.
 */
package com.elrolix.secret.main;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.FakeLauncherManager;
import com.elrolix.secret.common.utils.IntentConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * 找回密码时输入安全问题的界面
 */
public class RetrievePasswordActivity extends ToolbarActivity {
    @BindView(R.id.questionET)
    EditText mQuestionET;
    @BindView(R.id.answerET)
    EditText mAnswerET;

    @BindView(R.id.nextBut)
    TextView mActionTV;

    @BindView(R.id.guideBut)
    TextView mGuideTV;

    @BindView(R.id.errorTV)
    TextView mErrorTV;

    /**
     * Wrong answers in this activity instance only; it starts at 0 each time the activity is
     * created.
     */
    private int failedAttempts = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged before the branch, so visits that skip to the emergency screen are counted too.
        logEnterScene();
        if (hasSecurityQuestion()) {
            setContentView(R.layout.forget_password_activity);
            setToolbarTitleRes(R.string.forget_password);

            initViews();
        } else {
            goToEmergencyRetrieve();
        }
    }

    /**
     * init the views
     */
    private void initViews() {
        // The question field is display-only: without focus it cannot be edited.
        mQuestionET.setFocusable(false);
        mQuestionET.setFocusableInTouchMode(false);
        mQuestionET.setText(AccountState.currentLevel);
        mAnswerET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the answer is non-empty, and any edit hides a shown
                // error again.
                mActionTV.setEnabled(s.length() > 0);
                mErrorTV.setVisibility(View.INVISIBLE);
            }
        });
        // Question index 1 takes a date answer: input is capped at 10 characters, exactly the
        // length of yyyy-MM-dd (4+1+2+1+2), and tapping the field opens a date picker.
        int questionIndex = findQuestionIndex(getResources().getStringArray(R.array.question_list));
        if (questionIndex == 1) {
            mAnswerET.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10)
            });
            mAnswerET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(mAnswerET);
                }
            });
        }
    }

    /**
     * The picker opens on today's date. The picked date, formatted as yyyy-MM-dd in the default
     * locale, replaces the field text, the cursor moves to the end and the keyboard is hidden.
     * Month is zero-based in both Calendar and the picker, so it passes through unchanged.
     */
    private void showDatePicker(final EditText editText) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar pickedDate = Calendar.getInstance();
                pickedDate.set(Calendar.YEAR, year);
                pickedDate.set(Calendar.MONTH, month);
                pickedDate.set(Calendar.DATE, dayOfMonth);
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                editText.setText(format.format(new Date(pickedDate.getTimeInMillis())));
                editText.setSelection(editText.length());
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // requireNonNull throws if no input method manager is returned.
                Objects.requireNonNull(imm).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * 查询问题在数组中的index
     */
    private int findQuestionIndex(String[] questions) {
        // Returns -1 for an empty question, the array index when the text matches an entry
        // exactly, and otherwise 0 if an answer is stored or -1 if not. Example: an unlisted
        // question with a stored answer gives 0, so it is treated as a plain text answer, not a
        // date.
        if (TextUtils.isEmpty(AccountState.currentLevel)) {
            return -1;
        }

        for (int i = 0; i < questions.length; i++) {
            if (questions[i].equals(AccountState.currentLevel)) {
                return i;
            }
        }

        //未找到时，如果hp不为空，返回0
        return TextUtils.isEmpty(AccountState.currentHeadPatch) ? -1 : 0;
    }


    @OnClick(R.id.nextBut)
    public void onResetBtnClicked(View view) {
        // A plain case-sensitive equals with no trimming, so an answer with an extra trailing
        // space counts as wrong.
        String answer = mAnswerET.getText().toString();
        String headPatch = AccountState.currentHeadPatch;
        if (!answer.equals(headPatch)) {
            showAnswerError();
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, FakeLauncherManager.getCurrentComponent()));
        intent.putExtra(IntentConstants.KEY_INPUT_MODE, IntentConstants.MODE_FIRST_SET_PASSWORD);
        // The new PIN is set at account level 0.
        intent.putExtra("key_account_level", 0);
        startActivity(intent);
        // Finished so back does not return to the question.
        finish();

        EventLogger.logEvent(getResources().getString(R.string.flurry_account_112_pass_security_to_reset));
    }

    @OnClick(R.id.guideBut)
    public void onGuideBtnClicked(View view) {
        // Emergency retrieval replaces this screen, which is finished.
        Intent intent = new Intent(this, EmergencyRetrievePWDActivity.class);
        startActivity(intent);
        finish();
    }

    private void showAnswerError() {
        mErrorTV.setVisibility(View.VISIBLE);
        // Vibrates 80 ms; requireNonNull throws if no vibrator service is returned.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        Objects.requireNonNull(vibrator).vibrate(80);
        failedAttempts++;
        // From the second wrong answer on, the guide button's alpha is animated to 1; its starting
        // alpha is whatever the layout sets.
        if (failedAttempts >= 2) {
            mGuideTV.animate().alpha(1.0f).start();
        }
    }

    private boolean hasSecurityQuestion() {
        return !TextUtils.isEmpty(AccountState.currentLevel);
    }

    /**
     * Called from onCreate before any layout is set, so this screen never shows; zero transition
     * animations after finish make the switch look direct.
     */
    private void goToEmergencyRetrieve() {
        Intent intent = new Intent(this, EmergencyRetrievePWDActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void logEnterScene() {
        EventLogger.logEvent(getResources().getString(R.string.flurry_account_110_enter_retrieve_password));
    }
}
