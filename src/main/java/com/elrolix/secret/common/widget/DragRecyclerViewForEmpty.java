/*
 * Switches between this list and a separate empty view based on the adapter's item count.
 * setAdapter moves a single AdapterDataObserver from the old adapter to the new one. The
 * observer's change, insert and remove callbacks, setEmptyView and setAdapter all run checkEmpty,
 * which shows exactly one of the two views. Nothing changes until both an adapter and an empty
 * view are set.
 */
package com.elrolix.secret.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;

/**
 * A drag-to-select list (the adapter must implement IDragSelectAdapter) that shows an empty view
 * instead of itself while the adapter holds no items, like RecyclerViewForEmpty.
 */
public class DragRecyclerViewForEmpty extends DragSelectRecyclerView {

    private View emptyView;

    public DragRecyclerViewForEmpty(Context context) {
        super(context);
    }

    public DragRecyclerViewForEmpty(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the empty view to this list's parent, filling it.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // The list must already have a ViewGroup parent when this is called, and the empty view is
        // added as that parent's last child.
        ViewGroup viewParent = (ViewGroup) getParent();
        viewParent.addView(emptyView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkEmpty();
    }

    public boolean hasEmptyView() {
        return emptyView != null;
    }

    /**
     * Starts (selected true) or stops drag selection at the adapter position.
     */
    public boolean setItemSelected(boolean selected, int position) {
        return setDragSelectActive(selected, position);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old adapter stops its later changes from toggling visibility for
        // an adapter this list no longer shows.
        Adapter<?> oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        checkEmpty();
    }

    private void checkEmpty() {
        Adapter<?> adapter = getAdapter();
        if (adapter == null || emptyView == null) {
            return;
        }
        boolean empty = adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Move and item-range-changed events leave the item count unchanged, so they aren't handled.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };
}
