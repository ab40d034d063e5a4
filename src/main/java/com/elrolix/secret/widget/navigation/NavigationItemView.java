/*
 * Builds one row in code from a NavigationItem's icon and title resource ids. The checked state is
 * kept in a field and shown only through the background and title colours, and the badge stays
 * hidden until setBadgeCount gets a positive count. SafeNavigationView creates these rows,
 * restores their checked state and finds them by their view id.
 */
package com.elrolix.secret.widget.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One drawer row: icon, title and an unread badge. The view id is the item's title resource id,
 * so callers find and switch on items by it.
 */
public class NavigationItemView extends LinearLayout {

    /**
     * The same blue as the checked title colour, at low alpha, used as the row background.
     */
    private static final int CHECKED_COLOR = Color.parseColor("#1F2F6FD6");

    private final TextView titleView;
    private final TextView badgeView;
    private boolean checked;

    public NavigationItemView(Context context, SafeNavigationView.NavigationItem item) {
        super(context);
        // Two items with the same title resource share an id, and SafeNavigationView's lookups
        // then match both.
        setId(item.title);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));
        // Makes the row itself receive taps and show a pressed state.
        setClickable(true);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(item.icon);
        // SRC_IN tints every opaque pixel of the icon grey, whatever colours the icon has.
        iconView.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
        iconParams.rightMargin = dp(24);
        addView(iconView, iconParams);

        titleView = new TextView(context);
        titleView.setText(item.title);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTextSize(15);
        // Width 0 with weight 1 lets the title take the remaining space, which pushes the badge to
        // the row's right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBackgroundColor(Color.RED);
        badgeView.setPadding(dp(6), 0, dp(6), 0);
        badgeView.setVisibility(GONE);
        addView(badgeView);
    }

    /**
     * Replaces only the shown text; the view id stays the title resource id from the constructor.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A count of 0 or less hides the badge.
     */
    public void setBadgeCount(int count) {
        // For example, 3 shows "3"; with 0 the text is still set but the badge is hidden.
        badgeView.setText(String.valueOf(count));
        badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Changes only how the row looks and notifies nothing; unchecking restores the transparent
        // background and the dark grey title from the constructor.
        setBackgroundColor(checked ? CHECKED_COLOR : Color.TRANSPARENT);
        titleView.setTextColor(checked ? Color.parseColor("#2F6FD6") : Color.DKGRAY);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public String toString() {
        // For example, "NavigationItemView{Albums, checked}" for a checked row titled Albums.
        return "NavigationItemView{" + titleView.getText() + (checked ? ", checked" : "") + "}";
    }
}
