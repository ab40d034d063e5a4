/*
 * Draws one dot per page in a horizontal row, filling the selected page's dot with selectedColor
 * and every other dot with normalColor. The page count drives both the measured width and the
 * drawing loop, so setPageCount asks for a new layout, while selection and color changes only
 * redraw. Dot radius and gap are converted from dp to pixels once, in the constructor.
 */
package com.elrolix.secret.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the selected page's dot highlighted.
 */
public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int pageCount;
    private int selectedPage;
    /**
     * ARGB ints: the unselected dots are translucent white and the selected dot is opaque white
     * until setColors replaces them.
     */
    private int normalColor = 0x66FFFFFF;
    private int selectedColor = 0xFFFFFFFF;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A 3dp radius and an 8dp gap; at a density of 2 these are 6px and 16px.
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(0, pageCount);
        // Pulls the selection back into the new range, e.g. selected 5 with a new count of 3
        // becomes 2; with zero pages it becomes 0.
        if (selectedPage >= this.pageCount) {
            selectedPage = Math.max(0, this.pageCount - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setSelectedPage(int selectedPage) {
        // The index is not range-checked, so one outside 0..pageCount-1 leaves every dot in the
        // normal color.
        this.selectedPage = selectedPage;
        invalidate();
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is every dot's diameter plus the gaps between the dots, plus padding: 3 pages
        // at a 6px radius and a 16px gap give 36 + 32 = 68px.
        int width = (int) (pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        float total = pageCount * 2 * radius + (pageCount - 1) * gap;
        // Centers the row in the full view width; x begins at the first dot's center and then
        // steps by one diameter plus one gap.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == selectedPage ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
