/*
 * Builds a horizontal chip in code from two TextViews: the album name, fixed at construction and
 * readable through getAlbumName, and a "×" mark. Only the mark reacts to taps, and only through
 * setOnDeleteListener.
 */
package com.elrolix.secret.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A chip showing one entered album name with a delete mark. The delete listener is handed this
 * view itself, so callers can read the name back from it.
 */
public class AlbumView extends LinearLayout {

    private final String albumName;
    private final TextView deleteView;

    public AlbumView(Context context, String albumName) {
        super(context);
        this.albumName = albumName;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        // Vertical padding is half the horizontal padding: 8dp at the sides, 4dp at top and
        // bottom.
        setPadding(padding, padding / 2, padding, padding / 2);

        TextView nameView = new TextView(context);
        nameView.setText(albumName);
        nameView.setTextColor(Color.DKGRAY);
        addView(nameView);

        deleteView = new TextView(context);
        deleteView.setText("\u00D7");
        deleteView.setTextColor(Color.GRAY);
        // Left padding only, to keep the mark apart from the name.
        deleteView.setPadding(padding, 0, 0, 0);
        addView(deleteView);
    }

    public String getAlbumName() {
        return albumName;
    }

    /**
     * Each call replaces the mark's previous listener. A null listener leaves taps on the mark
     * doing nothing.
     */
    public void setOnDeleteListener(final OnClickListener listener) {
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AlbumView.this);
                }
            }
        });
    }

    /**
     * Converts dp to pixels by display density and truncates the result, so 8dp at density 2.0
     * gives 16px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
