/*
 * Hosts a pattern-lock grid inflated from a layout and turns each drawn pattern into a string of
 * row and column digits for a PasswordListener. The grid's callbacks drive it: progress reports
 * the partial string, and completion reports the final string, marks a short one as wrong, then
 * clears the grid 300 ms later. The listener is optional and can be set at any time after
 * construction.
 */
package com.elrolix.secret.unlock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.unlock.PasswordListener;
import com.elrolix.secret.unlock.R;

import java.util.List;

public class PatternCodeView extends LinearLayout implements PatternLockViewListener {

    /**
     * Compared against the pattern string's length; with single-digit rows and columns each dot
     * adds two characters, so a four-dot pattern of 8 characters already meets it.
     */
    public static final int MIN_DOT_COUNT = 8;

    private PatternLockView patternLockView;
    private PasswordListener listener;

    public PatternCodeView(Context context) {
        this(context, null);
    }

    public PatternCodeView(Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lock_pattern_view, this, true);
        patternLockView = (PatternLockView) findViewById(R.id.patternLockView);
        patternLockView.addPatternLockListener(this);
        // Stealth mode comes from the saved hide-touches preference and is off when the preference
        // is unset, so the path is drawn.
        patternLockView
                .setInStealthMode(Preferences.getBoolean(context.getString(R.string.nt_key_hide_touches), false));
    }

    public void clearPattern() {
        patternLockView.clearPattern();
    }

    public void reset(){
        clearPattern();
    }

    public void showError() {
        // 2 = wrong view mode
        patternLockView.setViewMode(2);
    }

    @Override
    public void onStarted() {
        // 0 = correct view mode
        patternLockView.setViewMode(0);
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> list) {
        if (listener != null) {
            listener.onPasswordChanged(dotsToString(list));
        }
    }

    @Override
    public void onComplete(final List<PatternLockView.Dot> list) {
        String pattern = dotsToString(list);
        // A short pattern is still passed to the listener below; only the view mode changes here.
        if (pattern.length() < MIN_DOT_COUNT) {
            patternLockView.setViewMode(2);
        }
        if (listener != null) {
            listener.onPasswordEntered(pattern);
        }
        // Clear the drawn pattern shortly after it is completed
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed run can happen after the view has changed state, so the grid is
                // checked before clearing.
                if (patternLockView != null) {
                    patternLockView.clearPattern();
                }
            }
        }, 300L);
    }

    @Override
    public void onCleared() {
        clearPattern();
    }

    /**
     * Dots (0,0) then (1,2) give "0012"; no separators are added, so each dot is read back as two
     * digits only while rows and columns stay below 10.
     */
    private String dotsToString(List<PatternLockView.Dot> list) {
        StringBuffer buffer = new StringBuffer();
        for (PatternLockView.Dot dot : list) {
            buffer.append(dot.getRow()).append(dot.getColumn());
        }
        return buffer.toString();
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }
}
