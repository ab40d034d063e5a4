/*
 * Keeps one instance per RecyclerView, stored in the view's tag under R.id.item_click_support,
 * that passes click and long-click events on child views to caller listeners along with the
 * child's adapter position. The constructor tags the list and adds a child attach listener. Each
 * child attached afterwards gets the shared handlers, but only for listeners already set at that
 * moment, so a child attached before a listener is set lacks that handler until it attaches again.
 * The handlers read the listener fields when they fire, so a later set call changes what they
 * call.
 */
package com.elrolix.secret.common.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.calculator.R;

/**
 * Item click and long-click listeners for a RecyclerView, set on each child as it is attached.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the item's data
                // changed after the last layout, and that value is passed on as is.
                onItemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                return onItemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }
            // Returning false when no listener is set leaves the long press unconsumed.
            return false;
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // The null checks mean a child gets a click or long-click handler only for a listener
            // set before it attaches.
            if (onItemClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(onLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /**
     * One instance per RecyclerView: attaching again returns the existing one.
     */
    public static ItemClickSupport attachTo(RecyclerView view) {
        // The tag lookup makes a repeated attachTo call reuse the first instance instead of adding
        // a second attach listener.
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }
}
