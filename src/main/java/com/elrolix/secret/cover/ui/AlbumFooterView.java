package com.elrolix.secret.cover.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elrolix.secret.calculator.R;

/**
 * "More" tile after the last cover of the device AI strip; a tap runs the given listener.
 */
public class AlbumFooterView extends FrameLayout {

    public AlbumFooterView(Context context, OnClickListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.al_album_footer_view, this);
        setOnClickListener(listener);
    }
}
