/*
 * Pairs a LinearLayoutManager with a LinearSnapHelper and a scroll listener, all tied to the one
 * RecyclerView given to attach. Selection is tracked in currentSelectedPosition, which starts at
 * -1. updateSelection asks the snap helper for the view nearest the center and calls the listener
 * only when that view's adapter position differs from the stored one. It runs when scrolling goes
 * idle, when a fling starts settling if callbackInFling is set, and once after the first layout
 * that has items.
 */
package com.elrolix.secret.common.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-row (or one-column) gallery: items snap to the center, and the centered item is the
 * selected one, reported to the OnItemSelectedListener when scrolling stops (also during a fling
 * when callbackInFling is set).
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private RecyclerView recyclerView;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnItemSelectedListener onItemSelectedListener;
    private boolean callbackInFling;
    private int currentSelectedPosition = -1;

    /**
     * @param orientation LinearLayout.HORIZONTAL (0) or VERTICAL (1)
     */
    public GalleryLayoutManager(int orientation) {
        // Items are laid out in adapter order, because reverse layout is off.
        super(null, orientation, false);
    }

    /**
     * Each call sets this manager, attaches the snap helper and adds another scroll listener.
     * Attaching twice therefore runs updateSelection twice per state change, and the second run
     * finds the position unchanged and reports nothing.
     */
    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        || (callbackInFling && newState == RecyclerView.SCROLL_STATE_SETTLING)) {
                    updateSelection();
                }
            }
        });
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        attach(recyclerView);
    }

    public void setCallbackInFling(boolean callbackInFling) {
        this.callbackInFling = callbackInFling;
    }

    public void setAutoSelect(boolean autoSelect) {
        setCallbackInFling(autoSelect);
    }

    public void setAutoScroll(boolean autoScroll) {
        setCallbackInFling(autoScroll);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public int getCurrentSelectedPosition() {
        return currentSelectedPosition;
    }

    public int getCurrentPosition() {
        return getCurrentSelectedPosition();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The first layout selects the centered item (the first one) without any scroll.
        if (currentSelectedPosition < 0 && getItemCount() > 0 && recyclerView != null) {
            // Posting waits until the layout pass has finished, so findSnapView sees laid-out
            // children. The -1 check stops later layouts from repeating this once a selection
            // exists.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    updateSelection();
                }
            });
        }
    }

    private void updateSelection() {
        if (recyclerView == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        // Comparing against the stored position keeps a settle and the idle state that follows
        // from reporting the same item twice.
        if (position != currentSelectedPosition) {
            currentSelectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(recyclerView, snapView, position);
            }
        }
    }
}
