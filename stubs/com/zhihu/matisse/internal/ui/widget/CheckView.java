/*
 * Stand-in for Matisse's CheckView (com.zhihu.android:matisse is not served at the version the app
 * used): a small round check box drawn on a canvas, with the members the app calls only.
 */
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CheckView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        paint.setColor(checked ? Color.rgb(0x1E, 0x88, 0xE5) : Color.WHITE);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        if (checked) {
            paint.setColor(Color.WHITE);
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, paint);
            canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, paint);
        }
    }
}
