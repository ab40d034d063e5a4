package com.elrolix.secret.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerViewForEmpty that tells a listener when the user flings the list.
 */
public class GestureRecyclerViewForEmpty extends RecyclerViewForEmpty {

    public interface FlingListener {
        void onListFlung();
    }

    private FlingListener flingListener;

    public GestureRecyclerViewForEmpty(Context context) {
        super(context);
    }

    public GestureRecyclerViewForEmpty(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(FlingListener flingListener) {
        this.flingListener = flingListener;
    }

    /**
     * An empty view taken from the layout is moved from its place to this list's parent.
     */
    @Override
    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        super.setEmptyView(emptyView);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean flung = super.fling(velocityX, velocityY);
        if (flingListener != null) {
            flingListener.onListFlung();
        }
        return flung;
    }
}
