/*
 * Tests pattern unlock. The helper draw lays a view out as a 300 by 300 square and sends one down
 * event, then move events, then an up event at the centres of the given cells, and idles the main
 * looper. The test saves a pattern string, makes pattern the lock type and builds the unlock
 * screen. It draws another path and then the saved one, and checks that only the second finishes
 * the screen with RESULT_OK.
 */
package com.elrolix.secret.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.IntentConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * With the pattern lock type, drawing the saved pattern unlocks; another pattern does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatternUnlockTest {

    /** Drags across the given cells (row, column pairs) of the 3x3 grid. */
    static void draw(View view, int... cells) {
        // An exact 300 by 300 size makes each cell of the 3x3 grid 100 pixels square, which the
        // coordinates below assume.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        // Every event uses this one timestamp; only the positions differ.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            // Cell centres: the column gives x and the row gives y, so cell (2,1) maps to x = 1.5
            // × 100 = 150 and y = 2.5 × 100 = 250.
            float x = (cells[i + 1] + 0.5f) * 100, y = (cells[i] + 0.5f) * 100;
            // The first cell gets the press; each later cell gets a move to its centre.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        // Lifts at the last cell, reading its column at cells.length - 1 and its row at
        // cells.length - 2; cells must hold at least one pair, or these reads go out of bounds.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                (cells[cells.length - 1] + 0.5f) * 100, (cells[cells.length - 2] + 0.5f) * 100, 0));
        // Runs the callbacks queued by the touches, so the screen has reacted before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // Starts the app before each test.
        TestApps.startApp();
    }

    @Test
    public void drawingTheSavedPatternUnlocks() {
        Context ctx = RuntimeEnvironment.getApplication();
        // an L shape: (0,0) (1,0) (2,0) (2,1)
        PasswordHelper.savePassword(ctx, IntentConstants.PASSWORD_TYPE_PATTERN, "00102021");
        PasswordHelper.setLockType(ctx, IntentConstants.PASSWORD_TYPE_PATTERN);

        UnlockActivity activity = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PatternLockView patternView = (PatternLockView) activity.findViewById(R.id.patternLockView);

        // Runs right along the top row and then down once, (0,0) (0,1) (0,2) (1,2); this is not
        // the saved L, so the screen stays open.
        draw(patternView, 0, 0, 0, 1, 0, 2, 1, 2);
        assertFalse(activity.isFinishing());

        // Runs down the left column and then one cell right, the same cells as the saved
        // row-column string.
        draw(patternView, 0, 0, 1, 0, 2, 0, 2, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
