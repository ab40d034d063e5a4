/*
 * Wraps another RecyclerView adapter and can show one header view at position 0 and one footer
 * view at the end. The positions between them map to the wrapped adapter, shifted down by one when
 * a header is set. Headers and footers use negative view types and are returned as the stored
 * views rather than inflated. In grid and staggered layouts they span the full width. Drag
 * selection is switched off by reporting no position as selectable.
 */
package com.elrolix.secret.applock.headerfooter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;

public class HeaderFooterAdapter extends WrappedAdapter implements IDragSelectAdapter {
    /**
     * These negative values are reserved, so the wrapped adapter must not return -1 or -2 as its
     * own view types.
     */
    public final static int VIEW_TYPE_HEADER = -1;
    public final static int VIEW_TYPE_FOOTER = -2;

    /**
     * Captured in onAttachedToRecyclerView and null before that, so until attach,
     * onCreateViewHolder skips the staggered-grid branch.
     */
    private RecyclerView.LayoutManager layoutManager;
    private View header;
    private View footer;

    public HeaderFooterAdapter(@NonNull RecyclerView.Adapter adapter) {
        super(adapter);
    }

    /**
     * A single View instance is reused as the header. The change is announced as a whole data-set
     * change on the wrapped adapter rather than as an item insert.
     */
    public void setHeader(View header) {
        this.header = header;
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void removeHeader() {
        this.header = null;
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void setFooter(View footer) {
        this.footer = footer;
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void removeFooter() {
        this.footer = null;
        getWrappedAdapter().notifyDataSetChanged();
    }

    /**
     * Only GridLayoutManager gets a lookup, and it replaces any lookup already set. Header and
     * footer take the full span count and every other item takes 1; with spanCount 3 and a header,
     * position 0 gets 3. It is set once at attach, so a layout manager swapped in later is not
     * configured.
     */
    private void configureSpanLookup(RecyclerView.LayoutManager lm) {
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager glm = (GridLayoutManager) lm;
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int pos) {
                    final boolean isHeader = ((pos == 0) && hasHeader());
                    final boolean isFooter = ((pos == getItemCount() - 1) && hasFooter());
                    return (isHeader || isFooter) ? glm.getSpanCount() : 1;
                }
            });
        }
    }

    private boolean hasHeader() {
        return this.header != null;
    }

    /**
     * Reports how far wrapped positions are shifted: 1 when a header is shown, otherwise 0.
     */
    @Override
    protected int getRowOffset() {
        return hasHeader() ? 1 : 0;
    }

    private boolean hasFooter() {
        return this.footer != null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = recyclerView.getLayoutManager();
        configureSpanLookup(layoutManager);
    }

    /**
     * For example, 5 wrapped items with both a header and a footer give 7.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() +
                (hasHeader() ? 1 : 0) +
                (hasFooter() ? 1 : 0);
    }

    /**
     * The header test comes first, so with a single item and both views set, position 0 is the
     * header. With a header set, position 3 asks the wrapped adapter about index 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && (position == 0)) {
            return VIEW_TYPE_HEADER;
        }
        if (hasFooter() && (position == getItemCount() - 1)) {
            return VIEW_TYPE_FOOTER;
        }
        return super.getItemViewType(hasHeader() ? position - 1 : position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View targetView = null;

        if (viewType == VIEW_TYPE_HEADER) targetView = header;
        else if (viewType == VIEW_TYPE_FOOTER) targetView = footer;

        if (targetView != null) {
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ViewGroup.LayoutParams tvp = targetView.getLayoutParams();
                // Copies the view's width and height into new staggered-grid params, or uses
                // match-parent by wrap-content when it has none. Full span then makes it cover
                // every column.
                StaggeredGridLayoutManager.LayoutParams lp = tvp!=null ? new StaggeredGridLayoutManager.LayoutParams(tvp.width, tvp.height) : new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                targetView.setLayoutParams(lp);
            } else if (targetView.getLayoutParams() == null) {
                // Without layout params the list would wrap the view; it fills the row instead.
                targetView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return new RecyclerView.ViewHolder(targetView) {};
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views already hold their content, so they get no binding. Other
        // positions are shifted before they are passed on.
        if ((getItemViewType(position) == VIEW_TYPE_HEADER) || (getItemViewType(position) == VIEW_TYPE_FOOTER)) {
            return;
        }

        super.onBindViewHolder(holder, hasHeader() ? position - 1 : position);
    }

    /**
     * Every position is reported as not selectable, so drag selection never picks an item and
     * setSelected has nothing to do.
     */
    @Override
    public boolean isIndexSelectable(int position) {
        return false;
    }

    @Override
    public void setSelected(int index, boolean selected) {

    }
}
