/*
 * Edits the account's security question, answer and optional fake answer. The question comes from
 * R.array.question_list, and applyQuestion switches the editability, length filters and click
 * handlers of the three fields for the chosen index. CountTextWatcher keeps a length counter under
 * each field and gates the complete button on the answer. The preselected choice comes from the
 * question stored in AccountState.
 */
package com.elrolix.secret.setting;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.elrolix.secret.common.utils.Toaster;

/**
 * Lets the user pick a preset question or write one (index 0), enter an answer and an optional
 * fake answer, then saves them through AccountManager and mirrors them into AccountState.
 */
public class SecurityQuestionActivity extends ToolbarActivity {
    /**
     * The limit for free-text answers and for a preset question's text; date answers use 10
     * instead.
     */
    private static final int MAX_ANSWER_LENGTH = 20;
    /**
     * -1 means no choice has been tapped in the question dialog.
     */
    private int selectedIndex = -1;
    @BindView(R.id.questionET)
    EditText mQuestionET;
    @BindView(R.id.answerET)
    EditText mAnswerET;
    @BindView(R.id.fakeAnswerET)
    EditText mFakeAnswerET;
    @BindView(R.id.questionTV)
    TextView mQuestionTV;
    @BindView(R.id.answerTV)
    TextView mAnswerTV;
    @BindView(R.id.fakeAnswerTV)
    TextView mFakeAnswerTV;
    @BindView(R.id.nextBut)
    TextView mCompleteTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_question_activity);
        setToolbarTitleRes(R.string.security_question);

        // All three fields start non-focusable, so taps go to their click listeners until
        // applyQuestion makes the chosen ones editable.
        setEditable(mQuestionET, false);
        setEditable(mAnswerET, false);
        setEditable(mFakeAnswerET, false);
        mQuestionET.addTextChangedListener(new CountTextWatcher(mQuestionET, mQuestionTV));
        mAnswerET.addTextChangedListener(new CountTextWatcher(mAnswerET, mAnswerTV));
        mFakeAnswerET.addTextChangedListener(new CountTextWatcher(mFakeAnswerET, mFakeAnswerTV));

        // Setting empty text fires the watchers, so the counters are filled in and the complete
        // button starts disabled.
        mAnswerET.setText("");
        mFakeAnswerET.setText("");

        // findSelectedIndex already falls back to 1, so the first screen shows preset 1, the date
        // case, unless the stored question matches another entry.
        int initialIndex = findSelectedIndex();
        if (initialIndex == -1) {
            initialIndex = 1;
        }
        final String[] questions = getResources().getStringArray(R.array.question_list);
        mQuestionET.setText(questions[initialIndex]);
        // For index 0 this empties the text just set; for any other index it rewrites the text and
        // configures the answer fields.
        applyQuestion(initialIndex, questions);
        EventLogger.logEvent(getString(R.string.flurry_account_107_enter_set_security_question));
    }

    @OnClick(R.id.questionIV)
    public void onQuestionClicked(View v) {
        final String[] questions = getResources().getStringArray(R.array.question_list);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        // Reset before the dialog is shown so that pressing OK without a new tap keeps the current
        // question.
        selectedIndex = -1;
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = -1;
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectedIndex == -1) {
                    return;
                }
                applyQuestion(selectedIndex, questions);
            }
        });
        // The preselected item reflects the question saved in AccountState, not an unsaved choice
        // made earlier on this screen.
        builder.setSingleChoiceItems(questions, findSelectedIndex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });
        AlertDialog alertDialog = builder.show();
        DialogUtils.adjustLineSpacing(alertDialog);
    }

    @OnClick(R.id.questionET)
    public void onQuestionETClicked(View v) {
        onQuestionClicked(v);
    }

    /**
     * Configures the fields for a question index and ignores -1. Each branch clears both answers,
     * so no answer survives a change of question.
     */
    private void applyQuestion(int index, String[] questions) {
        if (index == -1) {
            return;
        }
        // Index 0 is the typed-question entry: the question field is emptied, made editable and
        // focused, and the answers get the free-text limit with no date picker.
        if (index == 0) {
            mQuestionET.setText("");
            mAnswerET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ANSWER_LENGTH)});
            mFakeAnswerET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ANSWER_LENGTH)});
            mAnswerET.setOnClickListener(null);
            mFakeAnswerET.setOnClickListener(null);
            mAnswerET.setText("");
            mFakeAnswerET.setText("");
            setEditable(mAnswerET, true);
            setEditable(mFakeAnswerET, true);
            setEditable(mQuestionET, true);
            mQuestionET.requestFocus();
        } else {
            mQuestionET.setText(questions[index]);
            setEditable(mQuestionET, false);
            // Index 1 takes dates. The answers are filled only through the date picker, and their
            // 10-character limit matches the yyyy-MM-dd text it writes (4+1+2+1+2).
            if (index == 1) {
                mAnswerET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                mFakeAnswerET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                setEditable(mAnswerET, false);
                setEditable(mFakeAnswerET, false);
                mAnswerET.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(mAnswerET);
                    }
                });
                mFakeAnswerET.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(mFakeAnswerET);
                    }
                });
            } else {
                setEditable(mAnswerET, true);
                setEditable(mFakeAnswerET, true);
                // Only this branch gives the question field a length limit; for indices 0 and 1
                // its existing filters stay, and the counter reads whatever is there.
                mQuestionET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ANSWER_LENGTH)});
                mAnswerET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ANSWER_LENGTH)});
                mFakeAnswerET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_ANSWER_LENGTH)});
                mAnswerET.setOnClickListener(null);
                mFakeAnswerET.setOnClickListener(null);
            }
            mAnswerET.setText("");
            mFakeAnswerET.setText("");
        }
    }

    @OnClick(R.id.nextBut)
    public void onCompleteClicked(View v) {
        // The answer is checked first and reported with a toast, while an empty typed question
        // only moves focus to its field.
        if (mAnswerET.getText().length() == 0) {
            Toaster.makeText(this, getString(R.string.must_answer_question), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mQuestionET.getText().length() == 0) {
            mQuestionET.requestFocus();
            return;
        }

        String question = "" + mQuestionET.getText();
        String answer = "" + mAnswerET.getText();
        String fakeAnswer = "" + mFakeAnswerET.getText();
        AccountManager.saveSecurityQuestion(this, question, answer, fakeAnswer);
        // Because of this, findSelectedIndex preselects the saved question on a later visit, or
        // falls back to 1 for a typed question that matches no preset.
        AccountState.currentLevel = question;
        AccountState.currentHeadPatch = answer;
        AccountState.currentUserName = fakeAnswer;

        Toaster.makeText(this, getString(R.string.security_question_has_been_set), Toast.LENGTH_LONG).show();
        finish();


        Map<String, String> args = new HashMap<>();
        // The full question text, typed or preset, is logged as the event argument; the
        // fake-answer event fires only when a fake answer was entered.
        args.put("question", question);
        EventLogger.logEvent(getString(R.string.flurry_account_108_security_question_been_set), args);
        if (!TextUtils.isEmpty(fakeAnswer)) {
            EventLogger.logEvent(getString(R.string.flurry_account_109_security_fake_answer_been_set));
        }
    }

    @OnClick(R.id.helpIV)
    public void onHelpClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.fake_answer_tip);
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.show();
        DialogUtils.adjustLineSpacing(dialog);

    }

    /**
     * Writes the chosen date into the given field as yyyy-MM-dd text. DatePicker's month is
     * zero-based like Calendar.MONTH, so it is passed through unchanged.
     */
    private void showDatePicker(final EditText editText) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and show it
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                editText.setText(df.format(new Date(c.getTimeInMillis())));
                editText.setSelection(editText.length());
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Shows one field's length against that field's current limit. The limit is read on every
     * change, so the counter follows the filters that applyQuestion swaps in.
     */
    private class CountTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView counterView;

        public CountTextWatcher(EditText editText, TextView textView) {
            this.editText = editText;
            this.counterView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length is capped so the counter never exceeds its maximum; for example, 12
            // characters against a limit of 10 display as 10/10.
            int len = Math.min(s.length(), getMaxLength());
            counterView.setText(len + "/" + getMaxLength());
            if (editText == mAnswerET) {
                // Uses the real length, not the capped one, so the button is enabled only while an
                // answer exists.
                mCompleteTV.setEnabled(s.length() > 0);
            }
        }

        /**
         * Only the first filter is inspected. If there is none, or it is not a LengthFilter, the
         * limit is 30, so a 25-character question shows 25/30.
         */
        private int getMaxLength() {
            InputFilter[] filters = editText.getFilters();
            if (null != filters && filters.length > 0) {
                if (filters[0] instanceof InputFilter.LengthFilter) {
                    return ((InputFilter.LengthFilter) filters[0]).getMax();
                }
            }
            return 30;
        }
    }

    /**
     * Toggles focus only. A non-focusable field still receives clicks, which is how date answers
     * open the picker.
     */
    private void setEditable(EditText editText, boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    /**
     * Returns the preset index of the saved question, or 1 when nothing is saved or no entry
     * matches, so it never returns -1.
     */
    private int findSelectedIndex() {
        if (TextUtils.isEmpty(AccountState.currentLevel)) {
            return 1;
        }
        String[] array = getResources().getStringArray(R.array.question_list);
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(AccountState.currentLevel)) {
                return i;
            }
        }
        return 1;
    }
}
