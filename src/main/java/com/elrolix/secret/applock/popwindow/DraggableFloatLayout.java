/*
 * Floating view in its own overlay window that the user can drag and tap. During a move, the raw
 * screen position minus the touch offset is written into the shared WindowManager.LayoutParams. A
 * release within touch slop of the press is a click; otherwise the view animates to the nearer
 * side edge and inside the top and bottom margins. The animation is a Runnable re-posted every 16
 * ms; isDragging blocks touches until it ends, and clearing keepUpdating stops it early.
 * setLayoutParams must get the params used to add the window before any touch, because
 * updatePosition and snapToEdge write into them.
 */
package com.elrolix.secret.applock.popwindow;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.elrolix.secret.applock.R;
import com.elrolix.secret.base.util.AppHelper;

/**
 * 可拖动浮层
 */

class DraggableFloatLayout extends FrameLayout {

    /**
     * True while the snap animation runs; onTouchEvent consumes and ignores every event while it
     * is set.
     */
    private boolean isDragging = false;
    /**
     * Touch point inside the view at ACTION_DOWN, subtracted later so that the view stays at the
     * same place under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Raw values are screen coordinates; the down values feed the click test and the last values
     * feed the position.
     */
    private float lastRawY, lastRawX, downRawX, downRawY;
    /**
     * Set true by show and false by hide in FloatWindowManager; the animator reads it before each
     * frame.
     */
    private boolean keepUpdating = false;

    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private View.OnClickListener clickListener;

    public DraggableFloatLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        addView(LayoutInflater.from(getContext()).inflate(R.layout.alk_float_window_layout, null));
    }

    /**
     * Overload that only stores the reference and does not change the view's own layout params;
     * the same object is passed to addView, so writing to it moves the window.
     */
    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setKeepUpdating(boolean keepUpdating) {
        this.keepUpdating = keepUpdating;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Swallowing touches mid-animation keeps an ACTION_DOWN from resetting the offsets while
        // the animator moves the window.
        if (isDragging) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = ev.getX();
                touchOffsetY = ev.getY();
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                // The last position starts equal to the down position, so a tap with no
                // ACTION_MOVE passes the click test.
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastRawY = ev.getRawY();
                lastRawX = ev.getRawX();
                updatePosition();
                break;
            // Both axes must stay within the scaled touch slop: with a slop of 24 px, moves of 10
            // px and 5 px are a click, while 30 px on either axis snaps.
            case MotionEvent.ACTION_UP:
                // 默认误差，防止点不中
                if (Math.abs(downRawX - lastRawX) <=
                        ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                        Math.abs(downRawY - lastRawY) <=
                                ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                } else {
                    snapToEdge();
                }
                break;
        }

        // Every action returns true, so this view receives the whole gesture.
        return true;
    }

    private void snapToEdge() {
        // Set before the animator is built, so touches are ignored from now until the animation
        // ends.
        isDragging = true;

        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        final int screenWidth = screenSize.x;
        final int screenHeight = screenSize.y;
        int deltaX;
        int deltaY;
        // With LEFT|TOP gravity, layoutParams.x is the left edge, so adding half the width gives
        // the centre on screen.
        final int centerX = layoutParams.x + this.getWidth() / 2;
        int windowMargin = dpToPx(15);

        // The first two branches both go to the left margin and the last two both go to the right,
        // so the side is chosen by the screen's half. At density 3 the margin is 45 px; on a 1080
        // px screen with a 100 px view, x=300 gives centre 350 and deltaX -255, while x=800 gives
        // centre 850 and deltaX 135.
        if (centerX <= this.getWidth() / 2 + windowMargin) {
            deltaX = windowMargin - layoutParams.x;
        } else if (centerX <= screenWidth / 2) {
            deltaX = windowMargin - layoutParams.x;
        } else if (centerX >= screenWidth - this.getWidth() / 2 - dpToPx(25)) {
            deltaX = screenWidth - layoutParams.x - this.getWidth() - windowMargin;
        } else {
            deltaX = screenWidth - layoutParams.x - this.getWidth() - windowMargin;
        }

        int topMarginY = dpToPx(15);

        // y is pulled into the range from the top margin to screenHeight minus height minus
        // margin, and is left unchanged inside it.
        if (layoutParams.y < topMarginY) {
            deltaY = topMarginY - layoutParams.y;
        } else if (layoutParams.y + this.getHeight() + topMarginY >= screenHeight) {
            deltaY = screenHeight - topMarginY - layoutParams.y - this.getHeight();
        } else {
            deltaY = 0;
        }

        // Duration follows the larger move: a full screen width takes 600 ms and a full height 900
        // ms, so deltaX -255 on 1080 px gives 141 ms after abs. With no move at all the duration
        // is 0 and the first frame ends the animation.
        boolean isX = Math.abs(deltaX) > Math.abs(deltaY);
        int duration = isX ? (int) ((float) deltaX / screenWidth * 600)
                : (int) ((float) deltaY / screenHeight * 900);
        final SnapAnimator animator = new SnapAnimator(Math.abs(duration), deltaX, deltaY, System.currentTimeMillis());
        // The first frame runs on the main thread; later frames are re-posted by the animator
        // itself.
        AppHelper.runOnMainThread(animator);
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 2.625 gives
        // 39.875, which rounds to 40.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private void updatePosition() {
        // New top-left = finger position on screen minus the touch offset inside the view.
        layoutParams.x = (int) (lastRawX - touchOffsetX);
        layoutParams.y = (int) (lastRawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private class SnapAnimator implements Runnable {

        /**
         * The start position is taken once, so each frame sets start plus delta times
         * interpolation instead of adding to the previous frame.
         */
        private int duration, deltaX, deltaY, startX, startY;
        private long startTime;
        private Interpolator interpolator;

        public SnapAnimator(int duration, int deltaX, int deltaY, long startTime) {
            this.duration = duration;
            this.startTime = startTime;
            interpolator = new AccelerateDecelerateInterpolator();

            this.deltaX = deltaX;
            this.deltaY = deltaY;
            startX = layoutParams.x;
            startY = layoutParams.y;
        }

        @Override
        public void run() {
            // When time runs out, touches are accepted again and nothing is re-posted.
            if (System.currentTimeMillis() >= startTime + duration) {
                isDragging = false;
                return;
            }

            // Below 1 here because of the time check above; the interpolator eases in and out over
            // that range.
            float percent = (float) (System.currentTimeMillis() - startTime) / duration;
            float interpolation = interpolator.getInterpolation(percent);

            // The int cast truncates toward zero, so a frame's move is never beyond the delta.
            int moveX = (int) (deltaX * interpolation);
            int moveY = (int) (deltaY * interpolation);

            layoutParams.x = startX + moveX;
            layoutParams.y = startY + moveY;

            // When updating is turned off (window hidden), the loop stops without touching the
            // view or rescheduling, and touches are accepted again.
            if (!keepUpdating) {
                isDragging = false;
                return;
            }

            windowManager.updateViewLayout(DraggableFloatLayout.this, layoutParams);
            // A delay of 16 ms gives about 60 frames per second.
            postDelayed(this, 16);
        }
    }
}
