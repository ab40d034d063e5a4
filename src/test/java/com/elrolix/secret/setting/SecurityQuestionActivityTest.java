/*
 * Tests that filling in the answer and the fake answer on the security question screen and tapping
 * next stores the question and both answers under their preference keys and finishes the screen.
 */
package com.elrolix.secret.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.testing.AppProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionActivityTest {

    @Before
    public void setUp() {
        AppProcess.markStarted();
    }

    @Test
    public void answeringThePresetQuestionSavesIt() {
        ActivityController<SecurityQuestionActivity> screen = Robolectric.buildActivity(SecurityQuestionActivity.class).setup();
        SecurityQuestionActivity activity = screen.get();
        // The screen's question list; the test expects the question at index 1, the one the
        // untouched screen has selected, to be the one saved.
        String[] questions = activity.getResources().getStringArray(R.array.question_list);

        ((EditText) activity.findViewById(R.id.answerET)).setText("1990-02-03");
        ((EditText) activity.findViewById(R.id.fakeAnswerET)).setText("2001-01-01");
        activity.findViewById(R.id.nextBut).performClick();
        // Runs the click's queued work so that the preferences are written before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(questions[1], Preferences.getString("key_question", ""));
        assertEquals("1990-02-03", Preferences.getString("key_answer", ""));
        // The fake answer is stored separately from the real one, under its own key.
        assertEquals("2001-01-01", Preferences.getString("key_fake_answer", ""));
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
    }
}
