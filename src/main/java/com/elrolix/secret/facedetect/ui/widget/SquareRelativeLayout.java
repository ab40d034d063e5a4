/*
 * Measures a RelativeLayout square by passing the width measure spec as both the width and the
 * height spec, so the height follows the width constraint.
 */
package com.elrolix.secret.facedetect.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 显示一个长宽相等的RelativeLayout
 */
public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 需要保证宽高一致的测量方式
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reusing widthMeasureSpec for the height means the parent's height constraint is ignored
        // entirely.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
