/*
 * Shows vault media items as grid tiles whose square thumbnails are a third of the usable screen
 * width, built on SelectableAdapter, which supplies the items, the selection mode and state, the
 * listeners and thumbnail loading. Each bind brings two pieces of per-holder state, kept in view
 * tags, in line with the data: the checkView tag records whether the selection-mode fade-in has
 * played, and the animationView tag records whether the thumbnail is scaled down. In selection
 * mode a tap toggles the item: it updates the inherited selection, plays the scale animation and
 * flips the check box. Outside selection mode a tap is reported as an item click. setSelected
 * applies the same toggle to a position from outside.
 */
package com.elrolix.secret.vault.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.vault.data.MediaModel;
import com.zhihu.matisse.internal.ui.widget.CheckView;

/**
 * 媒体列表Adapter
 */

public class PhotoGridAdapter extends SelectableAdapter {
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The viewType is passed on, but createGridViewHolder inflates the same layout for every
        // type.
        return createGridViewHolder(parent, viewType);
    }

    public PhotoGridAdapter(RecyclerView recyclerView, ItemType itemType) {
        super(recyclerView, itemType);
    }

    public GridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the layout's own params are applied.
        View view = inflater.inflate(R.layout.al_mul_item_gird, parent, false);

        return new GridViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGridItem(((GridViewHolder) holder), position);
    }

    private void bindGridItem(final GridViewHolder holder, final int position) {
        // A null tag means the check box has not faded in yet; the fade-in runs on entering
        // selection mode, and the tag stops it from replaying on later binds of the same holder.
        if (holder.checkView.getTag() == null && selectionMode) {
            holder.checkView.startAnimation(AnimationUtils.loadAnimation(holder.checkView.getContext(), R.anim.al_toolbar_fade_in));
            holder.checkView.setTag("selectMode");
        }

        // On leaving selection mode a tagged holder fades out and its tag is cleared, so the next
        // entry into selection mode fades it in again.
        if (holder.checkView.getTag() != null && !selectionMode) {
            holder.checkView.startAnimation(AnimationUtils.loadAnimation(holder.checkView.getContext(), R.anim.al_toolbar_fade_out));
            holder.checkView.setTag(null);
        }

        final MediaModel.MediaItem item = getItemAt(position);

        // keep the scale animation state in line with the item's flag
        Object tag = holder.animationView.getTag();
        // Leaving selection mode scales a selected, scaled-down item back up.
        if (!selectionMode && "selected".equals(tag) && item.selected) {
            animateSelection(holder, false);
        }

        // In selection mode a selected item is scaled down, unless the view already shows that
        // state.
        if (selectionMode && item.selected && (tag == null || "unselected".equals(tag.toString()))) {
            animateSelection(holder, true);
        }

        // In selection mode an unselected item left scaled down by a recycled holder is scaled back
        // up.
        if (selectionMode && !item.selected && tag != null && "selected".equals(tag.toString())) {
            animateSelection(holder, false);
        }

        // The check box is hidden outside selection mode, but its checked state is still reset
        // from the inherited selection, so a recycled holder never shows a previous item's tick.
        holder.checkView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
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

        // IMAGE hides both the more button and the name, NORMAL shows only the name, and DOCUMENT
        // shows both.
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
                holder.moreView.setVisibility(View.VISIBLE);
                holder.documentNameText.setVisibility(View.VISIBLE);
                break;
        }
        // For documents the more button stays visible in selection mode but is disabled, so its
        // listener only fires outside selection mode.
        holder.moreView.setEnabled(!selectionMode);
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelectClick(item);
                }
            }
        });

        // play view
        holder.playView.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        holder.durationText.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        if (item.isVideo()) {
            // The duration is divided by 1000 and truncated to int before formatting, so 65500
            // becomes 65.
            holder.durationText.setText(AlbumFileUtils.formatDuration((int) (item.duration / 1000)));
        }

        // document name
        holder.documentNameText.setText(item.fileName);
        loadThumbnail(holder.photo, item);
    }

    @Override
    public void setSelected(int position, boolean selected) {
        // Only a holder currently laid out at this layout position is updated; a position with no
        // such holder, or with a holder of another type, returns without changing the selection.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (holder == null || !(holder instanceof GridViewHolder)) return;

        GridViewHolder gridViewHolder = (GridViewHolder) holder;
        // Returning when the check box already matches keeps the scale animation from replaying
        // and the selection from being changed twice.
        if (gridViewHolder.checkView.isChecked() == selected) return;

        // The layout position counts the header, so it is shifted down by one before the selection
        // is changed, e.g. layout position 5 becomes item 4.
        if (hasHeader()) position--;

        if (selected)
            selectItem(position);
        else
            deselectItem(position);

        animateSelection(gridViewHolder, selected);

        gridViewHolder.checkView.setChecked(selected);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public ImageView photo;
        public CheckView checkView;
        public View playView;
        public TextView durationText;
        public View animationView;

        public TextView documentNameText;
        public ImageView moreView;

        public GridViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.photo_item_container);
            photo = itemView.findViewById(R.id.photoIV);
            checkView = itemView.findViewById(R.id.check_view);
            playView = itemView.findViewById(R.id.playView);
            durationText = itemView.findViewById(R.id.durationTV);
            animationView = itemView.findViewById(R.id.animationView);
            documentNameText = itemView.findViewById(R.id.documentNameTV);
            moreView = itemView.findViewById(R.id.moreIV);

            setSquareSize(photo);
        }

        private void setSquareSize(ImageView photo) {
            Context context = itemView.getContext();
            int widthPixels = AppHelper.getScreenWidth(context);
            // The usable width is the screen width minus one horizontal margin and two album
            // margins, split three ways, e.g. 1080 - 24 - 2 * 12 = 1032 gives 344 px squares;
            // integer division drops any remainder.
            widthPixels -= itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.album_recyclerView_horizontal_margin);
            widthPixels -= itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.album_recyclerView_margin) * 2;

            int width = widthPixels / 3;
            ViewGroup.LayoutParams layoutParams = photo.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            photo.setLayoutParams(layoutParams);
        }
    }

    /**
     * The branch is taken on checkView.isChecked(). The negated value then drives both the animation and
     * setChecked.
     */
    private void toggleSelection(GridViewHolder holder, int position) {
        if (holder.checkView.isChecked())
            deselectItem(position);
        else
            selectItem(position);

        // isChecked still holds the old state here, so animateSelection must run before setChecked
        // or it would get the wrong value; e.g. an unchecked item is selected, scaled down, then
        // checked.
        animateSelection(holder, !holder.checkView.isChecked());
        holder.checkView.setChecked(!holder.checkView.isChecked());
    }

    private void animateSelection(final GridViewHolder viewHolder, final boolean selected) {
        // Scale-down marks a selected item and scale-up an unselected one; the tag written next is
        // what bindGridItem reads to avoid replaying a state the view already shows.
        viewHolder.animationView.startAnimation(AnimationUtils.loadAnimation
                (viewHolder.photo.getContext(), selected ? R.anim.al_photo_scale_down : R.anim.al_photo_scale_up));
        viewHolder.animationView.setTag(selected ? "selected" : "unselected");
    }

    private void notifyItemClick(GridViewHolder holder, int position) {
        // Clicks are dropped while no item-click listener is set.
        if (clickListener != null) {
            clickListener.onItemClick(position, holder.container);
        }
    }
}
