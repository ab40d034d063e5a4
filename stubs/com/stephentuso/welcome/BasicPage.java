// Stand-in for com.stephentuso:welcome (BasicPage), which Maven Central does not serve at the
// version the app was written for: an image with a title and a description under it.
package com.stephentuso.welcome;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the page in code as a vertical LinearLayout: a 160dp image, a 22sp dark-grey title and a
 * 16sp grey description, centred on the page's background colour with 24dp padding.
 */
public class BasicPage extends WelcomePage<BasicPage> {

    private final int drawableResId;
    private final String title;
    private final String description;

    public BasicPage(@DrawableRes int drawableResId, String title, String description) {
        this.drawableResId = drawableResId;
        this.title = title;
        this.description = description;
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(context.getResources().getColor(getBackgroundColorResId()));
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableResId);
        layout.addView(imageView, new LinearLayout.LayoutParams(
                (int) (160 * context.getResources().getDisplayMetrics().density),
                (int) (160 * context.getResources().getDisplayMetrics().density)));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(22);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, padding, 0, padding / 2);
        layout.addView(titleView);

        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextSize(16);
        descriptionView.setTextColor(Color.GRAY);
        descriptionView.setGravity(Gravity.CENTER);
        layout.addView(descriptionView);
        return layout;
    }
}
