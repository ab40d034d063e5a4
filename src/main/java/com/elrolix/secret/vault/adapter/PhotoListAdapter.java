/*
 * Shows vault media items as list rows with a thumbnail, a name and a formatted file size, built
 * on SelectableAdapter, which supplies the items, the selection mode and state, the listeners and
 * thumbnail loading. The checkView tag records whether the selection-mode fade-in has played, so
 * rebinding in the same mode does not replay it. A tap toggles the item's selection and its check
 * box in selection mode, or reports an item click otherwise. setSelected applies a selection from
 * outside to the row laid out at a given position.
 */
package com.elrolix.secret.vault.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.vault.data.MediaModel;
import com.zhihu.matisse.internal.ui.widget.CheckView;

/**
 * 媒体列表Adapter
 */
public class PhotoListAdapter extends SelectableAdapter {
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    public PhotoListAdapter(RecyclerView recyclerView, ItemType itemType) {
        super(recyclerView, itemType);
    }

    public ListViewHolder createListViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.al_mul_item_list, parent, false);

        return new ListViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindListItem(((ListViewHolder) holder), position);
    }

    private void bindListItem(final ListViewHolder holder, final int position) {
        // The fade-in plays when a holder first binds in selection mode; the tag marks that it has
        // played.
        if (holder.checkView.getTag() == null && selectionMode) {
            holder.checkView.startAnimation(AnimationUtils.loadAnimation(holder.checkView.getContext(), R.anim.al_toolbar_fade_in));
            holder.checkView.setTag("selectMode");
        }

        // Leaving selection mode fades the check box out and clears the tag, so the next entry
        // into selection mode fades it in again.
        if (holder.checkView.getTag() != null && !selectionMode) {
            holder.checkView.startAnimation(AnimationUtils.loadAnimation(holder.checkView.getContext(), R.anim.al_toolbar_fade_out));
            holder.checkView.setTag(null);
        }

        holder.checkView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The checked state is reset from the inherited selection on every bind, so a recycled row
        // never keeps a previous item's tick.
        holder.checkView.setChecked(isItemSelected(position));
        // The listener keeps the position given at bind time.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    toggleSelection(holder, position);
                } else {
                    notifyItemClick(holder, position);
                }
            }
        });

        final MediaModel.MediaItem item = getItemAt(position);
        switch (itemType) {
            case IMAGE:
                holder.moreView.setVisibility(View.GONE);
                holder.documentNameText.setVisibility(View.GONE);
                break;
            case NORMAL:
                holder.moreView.setVisibility(View.GONE);
                holder.documentNameText.setVisibility(View.VISIBLE);
                break;
            case DOCUMENT:
                // For documents the more button is hidden in selection mode, not just disabled.
                holder.moreView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
                holder.documentNameText.setVisibility(View.VISIBLE);
                break;
        }
        holder.moreView.setEnabled(!selectionMode);
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelectClick(item);
                }
            }
        });
        // Rows mark videos with the play icon only; this holder has no duration text.
        holder.playView.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);

        holder.documentNameText.setText(item.fileName);
        // The file size is shown as text from formatFileSize.
        holder.sizeText.setText(AlbumFileUtils.formatFileSize(item.fileSize));
        loadThumbnail(holder.photo, item);
    }

    @Override
    public void setSelected(int position, boolean selected) {
        // Only a ListViewHolder laid out at this position is updated; any other position returns
        // with the selection unchanged.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (holder == null || !(holder instanceof ListViewHolder)) return;

        ListViewHolder listViewHolder = (ListViewHolder) holder;
        // A row whose check box already matches is left as it is, so the selection is not changed
        // twice.
        if (listViewHolder.checkView.isChecked() == selected) return;

        // The layout position counts the header, so with one it is shifted down, e.g. 3 becomes 2.
        if (hasHeader()) position--;

        if (selected)
            selectItem(position);
        else
            deselectItem(position);

        listViewHolder.checkView.setChecked(selected);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public ImageView photo;
        public CheckView checkView;
        public View playView;
        public TextView documentNameText;
        public ImageView moreView;
        public TextView sizeText;

        public ListViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.photo_item_container);
            photo = itemView.findViewById(R.id.photoIV);
            checkView = itemView.findViewById(R.id.check_view);
            playView = itemView.findViewById(R.id.playView);
            documentNameText = itemView.findViewById(R.id.documentNameTV);
            moreView = itemView.findViewById(R.id.moreIV);
            sizeText = itemView.findViewById(R.id.sizeTV);
        }
    }

    private void toggleSelection(ListViewHolder holder, int position) {
        // The branch follows checkView.isChecked(), and setChecked applies the negated value afterwards.
        if (holder.checkView.isChecked())
            deselectItem(position);
        else
            selectItem(position);

        // For example, a checked row is deselected and then unchecked.
        holder.checkView.setChecked(!holder.checkView.isChecked());
    }

    private void notifyItemClick(ListViewHolder holder, int position) {
        // Clicks are ignored while no item-click listener is set.
        if (clickListener != null) {
            clickListener.onItemClick(position, holder.container);
        }
    }
}
