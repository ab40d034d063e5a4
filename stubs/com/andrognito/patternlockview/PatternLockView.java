// Stand-in for com.andrognito.patternlockview:patternlockview:1.0.0 (not served by Maven Central).
// A 3x3 dot grid that tracks the dots a finger passes over, reports them to its listeners and
// draws them (hidden in stealth mode, red in the wrong view mode). Only the members the app calls.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which draws a line through the chosen dots and animates them, this stub only
 * enlarges and colours the chosen dots, and the grid is always 3x3.
 */
public class PatternLockView extends View {

    public static final int DOT_COUNT = 3;

    /** View modes, as in the library: CORRECT = 0, AUTO_DRAW = 1, WRONG = 2. */
    public static class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int AUTO_DRAW = 1;
        public static final int WRONG = 2;
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inStealthMode;
    private int viewMode = PatternViewMode.CORRECT;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes, such as the dot count and colours, are ignored here, while the library
     * reads them in its constructor.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setViewMode(int patternViewMode) {
        this.viewMode = patternViewMode;
        invalidate();
    }

    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        viewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                for (PatternLockViewListener l : listeners) {
                    l.onStarted();
                }
                hit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                hit(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                hit(event.getX(), event.getY());
                if (pattern.isEmpty()) {
                    for (PatternLockViewListener l : listeners) {
                        l.onCleared();
                    }
                } else {
                    List<Dot> done = new ArrayList<>(pattern);
                    for (PatternLockViewListener l : listeners) {
                        l.onComplete(done);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                for (PatternLockViewListener l : listeners) {
                    l.onCleared();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Adds the dot under (x, y) when the point lies within the inner part of its cell, so moving
     * between dots does not pick up neighbours by accident.
     */
    private void hit(float x, float y) {
        float cellW = getWidth() / (float) DOT_COUNT;
        float cellH = getHeight() / (float) DOT_COUNT;
        if (cellW <= 0 || cellH <= 0) {
            return;
        }
        int column = (int) (x / cellW);
        int row = (int) (y / cellH);
        if (row < 0 || row >= DOT_COUNT || column < 0 || column >= DOT_COUNT || selected[row][column]) {
            return;
        }
        float dx = Math.abs(x - (column + 0.5f) * cellW);
        float dy = Math.abs(y - (row + 0.5f) * cellH);
        if (dx > cellW * 0.35f || dy > cellH * 0.35f) {
            return;
        }
        selected[row][column] = true;
        // Unlike the library, this stub does not fill in a dot that the finger skips over between
        // two chosen dots.
        pattern.add(Dot.of(row, column));
        invalidate();
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener l : listeners) {
            l.onProgress(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / (float) DOT_COUNT;
        float cellH = getHeight() / (float) DOT_COUNT;
        float radius = Math.min(cellW, cellH) / 10f;
        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                boolean on = selected[r][c] && !inStealthMode;
                paint.setColor(!on ? Color.WHITE : viewMode == PatternViewMode.WRONG ? Color.RED : Color.GREEN);
                canvas.drawCircle((c + 0.5f) * cellW, (r + 0.5f) * cellH, on ? radius * 1.5f : radius, paint);
            }
        }
    }

    public static class Dot {
        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Out-of-range rows or columns still give a Dot here, where the library throws
         * IllegalArgumentException.
         */
        public static Dot of(int row, int column) {
            return new Dot(row, column);
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }
}
