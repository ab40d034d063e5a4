/*
 * Animates the layout's own height, through its LayoutParams, from the current height to either 0
 * or the content's measured height with a 300 ms eased ValueAnimator. Each toggle cancels the
 * running animation first. An end listener then settles the final state: wrap_content when open,
 * GONE when closed.
 */
package com.elrolix.secret.setting.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * Container whose content folds away and back: toggle() animates its height between 0 and the
 * content's height. It starts expanded.
 */
public class ExpandableLayout extends FrameLayout {

    private static final int DURATION_MS = 300;

    /**
     * Eases in and out: slow at both ends, fast in the middle.
     */
    private static final Interpolator EASE_IN_OUT = new PiecewiseInterpolator(
            new float[]{0f, 0.05f, 0.2f, 0.5f, 0.8f, 0.95f, 1f}) {
    };

    private boolean expanded = true;
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        // The flag flips at once, so isExpanded reports the target state while the animation runs.
        expanded = !expanded;
        if (animator != null) {
            // cancel also fires onAnimationEnd; the old listener's cancelled flag keeps it from
            // setting wrap_content or GONE over the new animation.
            animator.cancel();
        }
        // Starting from the current height lets a toggle made mid-animation reverse from wherever
        // the height stands.
        int from = getHeight();
        int to = 0;
        if (expanded) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            // The exact current width and an unspecified height give the content's natural height
            // at this width.
            measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            to = getMeasuredHeight();
            // Made visible before growing, since a collapsed layout was set to GONE.
            setVisibility(View.VISIBLE);
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(EASE_IN_OUT);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setLayoutHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Expanded content may change size later, so it goes back to wrap_content.
                if (expanded) {
                    setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    private void setLayoutHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without LayoutParams, as before the view is added to a parent, there is nothing to
        // resize.
        if (lp == null) {
            return;
        }
        lp.height = height;
        setLayoutParams(lp);
    }
}
