/*
 * Shows a separate empty view in place of the list whenever the attached adapter has no items. The
 * observer is moved from the old adapter to the new one on each setAdapter call. Every change
 * notification funnels into one onChanged check, which swaps the visibility of the list and the
 * empty view. The empty view is inserted into the list's own parent, so both sit in the same
 * container.
 */
package com.elrolix.secret.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerViewForEmpty extends RecyclerView {
    private View emptyView;

    public RecyclerViewForEmpty(Context context) {
        super(context);
    }

    public RecyclerViewForEmpty(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs the list to already have a ViewGroup parent. Visibility is not refreshed here, so it
     * takes effect only at the next setAdapter call or data change.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        ViewGroup viewParent = (ViewGroup) getParent();
        viewParent.addView(emptyView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Runs the check once now so the two views match the new adapter's current count, even if
        // the adapter never sends a notification.
        dataObserver.onChanged();
    }

    /**
     * Each range event reruns the full count check. For example, removing the last item drops the
     * count to 0, so the empty view is shown and the list is hidden.
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            // With no adapter or no empty view, both views keep whatever visibility they already
            // have.
            if (adapter == null || emptyView == null) {
                return;
            }
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                RecyclerViewForEmpty.this.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                RecyclerViewForEmpty.this.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public boolean hasEmptyView() {
        return emptyView != null;
    }
}
