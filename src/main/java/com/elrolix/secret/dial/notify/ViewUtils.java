/*
 * Static view helpers: one colors the first occurrence of a splitter within a TextView's text, and
 * the others animate a view's height open or shut at about one dp per millisecond.
 */
package com.elrolix.secret.dial.notify;

import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewUtils {

    public static void highlightText(TextView textView, String text, String splitter) {
        // Any null argument leaves the TextView unchanged.
        if (textView == null || text == null || splitter == null) {
            return;
        }
        int index = text.indexOf(splitter);
        if (index < 0) {
            textView.setText(text);
            return;
        }
        // Only the first occurrence is colored. Example: text "a-b", splitter "-": index 1,
        // firstIndex 2, giving "a" plus a colored "-" plus "b".
        int firstIndex = index + splitter.length();
        String firstPart = text.substring(0, index);
        String highlightPart = text.substring(index, firstIndex);
        String secondPart = text.substring(firstIndex, text.length());
        textView.setText(Html.fromHtml(
                firstPart
                        + "<font color=#33a4fc >" + highlightPart + "</font>" + secondPart));
    }

    public static void expand(final View v) {
        final View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
        // Measures against the parent's real width when it has been laid out, otherwise
        // unconstrained, with unconstrained height so the view reports its natural height.
        int widthSpec = parent != null && parent.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starts at 1 px before becoming visible, so it grows from almost nothing instead of
        // showing at full size first.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Switches to WRAP_CONTENT at the end so later content changes can still resize
                // the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void collapse(final View v) {
        // Uses the last measured height, so the view must have been laid out for the collapse to
        // animate.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    // Ends as GONE; the layout height stays at its last animated value, which
                    // expand later overwrites.
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
