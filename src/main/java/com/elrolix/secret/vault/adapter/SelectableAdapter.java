/*
 * Backs a RecyclerView of vault items, with an optional header view and optional month grouping.
 * allItems holds the data and recentItems the items added through addItem or addItemsAt.
 * displayItems holds the rows actually shown: the same list as allItems when grouping is off,
 * otherwise a rebuilt list with a recently-added group followed by month groups, each led by a
 * synthetic header item. An adapter position is the display index plus one when a header view is
 * set. Selection lives in each item's selected flag, and group checkboxes set a whole group at
 * once.
 */
package com.elrolix.secret.vault.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.image.ImageLoader;
import com.elrolix.secret.document.format.DocumentFormatMap;
import com.elrolix.secret.vault.data.MediaModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 *
 * RecyclerView adapter which supports group selection of items. The adapter can handle
 * photos, video files and document files.
 *
 */

public abstract class SelectableAdapter extends RecyclerView.Adapter implements IDragSelectAdapter {
    /* Type definition */
    public static final int TYPE_HEADER = -1;
    /**
     * Header and group rows span 3 grid columns and item rows one, as set in
     * onAttachedToRecyclerView.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_FOOTER = 3;

    /**
     * Controls group checkbox visibility; setSelectionMode does not refresh rows, so the caller
     * must rebind them for a change to show.
     */
    protected boolean selectionMode = false;

    protected RecyclerView recyclerView;

    protected Context context;
    protected ItemType itemType;
    protected ItemClickListener clickListener;
    protected ItemSelectListener selectListener;
    private SelectionCountListener selectionCountListener;

    private View headerView;

    /**
     * Held by reference: setItems stores the caller's list here, so later adds and removals change
     * that list too.
     */
    private List<MediaModel.MediaItem> allItems = new ArrayList<>();
    /**
     * This is the same object as allItems while grouping is off, so an edit to one shows in the
     * other.
     */
    private List<MediaModel.MediaItem> displayItems = new ArrayList<>();
    /**
     * In grouped mode these form the recently-added group at the top.
     */
    private List<MediaModel.MediaItem> recentItems = new ArrayList<>();

    /**
     * Read only by rebuildDisplayItems, so a change takes effect at the next setItems, add or
     * remove.
     */
    private boolean groupByDate = false;

    public SelectableAdapter(RecyclerView recyclerView, ItemType type) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.itemType = type;

        setHasStableIds(true);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // A full refresh is needed because a header shifts every other row by one position.
        notifyDataSetChanged();
    }

    public void setGroupByDate(boolean groupByDate) {
        this.groupByDate = groupByDate;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Wraps the supplied view in an anonymous holder because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }

        if (viewType == TYPE_GROUP) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            return (GroupViewHolder) new GroupViewHolder(inflater.inflate(R.layout.al_item_group, viewGroup, false));
        }

        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        if (getItemViewType(position) == TYPE_GROUP) {
            GroupViewHolder holder = (GroupViewHolder) viewHolder;
            final MediaModel.MediaItem item = getItemAt(hasHeader() ? position - 1 : position);
            // A synthetic header carries its label in fileName.
            holder.dateText.setText(item.fileName);
            holder.selectCheckBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            // Detaching the old listener first stops setChecked from firing it; on a recycled
            // holder that would change the selection of the group it showed before.
            holder.selectCheckBox.setOnCheckedChangeListener(null);
            holder.selectCheckBox.setChecked(isGroupSelected(item));
            holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setItemSelected(item, isChecked );
                }
            });
            return;
        }

        // Subclasses receive the display index, not the adapter position.
        bindItemViewHolder(viewHolder, hasHeader() ? position - 1 : position);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }

        // Without a header view the adapter position already equals the display index.
        MediaModel.MediaItem item  = getItemAt(hasHeader() ? position - 1 : position);
        if (isHeader(item)) {
            return TYPE_GROUP;
        }

        return TYPE_ITEM;
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager layoutMgr = (GridLayoutManager) layoutManager;
            layoutMgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // With a three-column grid, a header or group row fills a whole row.
                    return viewType == TYPE_ITEM ? 1 : 3;
                }
            });
        }
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public void setItems(List<MediaModel.MediaItem> items) {
        if (items == null) {
            return;
        }

        // Example: old [a, b] and new [b, a] have the same size and removeAll, which compares by
        // equals, leaves nothing, so a mere reorder is ignored and no refresh happens.
        if (!isDataChanged(items)) {
            Logger.debug("Data is not changed, ignore notify data changed");
            // Do not need notify data changed
            return;
        }

        allItems = items;
        rebuildDisplayItems();
        notifyDataSetChanged();
    }

    private boolean isDataChanged(List<MediaModel.MediaItem> items) {
        if (items.size() != allItems.size()) {
            return true;
        }

        List<MediaModel.MediaItem> dupItems = new ArrayList<>(items);
        dupItems.removeAll(allItems);
        return dupItems.size() > 0;
    }

    public void addItem(MediaModel.MediaItem item) {
        // Inserting at the front of both lists places the item first in the recently-added group
        // when grouping.
        allItems.add(0, item);
        recentItems.add(0, item);
        rebuildDisplayItems();
        notifyDataSetChanged();
    }

    public void addItemsAt(List<MediaModel.MediaItem> newItems, boolean toEnd) {
        // Always appended to allItems; toEnd false also puts them at the head of recentItems so
        // they show in the recently-added group.
        allItems.addAll(newItems);
        if (!toEnd) {
            recentItems.addAll(0, newItems);
        }

        rebuildDisplayItems();
        notifyDataSetChanged();
    }

    public void removeItem(MediaModel.MediaItem item) {
        // Matches by mediaId and stops at the first match; no refresh is sent, so the caller must
        // notify the change.
        Iterator<MediaModel.MediaItem> iterator = allItems.iterator();
        while(iterator.hasNext()) {
            MediaModel.MediaItem next = iterator.next();
            if (item.mediaId == next.mediaId) {
                iterator.remove();
                recentItems.remove(next);
                break;
            }
        }

        rebuildDisplayItems();
    }

    public void removeSelectedItems() {
        List<MediaModel.MediaItem> selectedItems = getSelectedItems();

        // removeAll compares by equals against the selection read from the shown rows.
        allItems.removeAll(selectedItems);
        recentItems.removeAll(selectedItems);
        // Resets the remaining flags before the display list is rebuilt from the shortened lists.
        clearSelection();
        rebuildDisplayItems();
        notifyDataSetChanged();
    }

    /**
     * Selection is stored in each item's selected field. Every member of the group is updated and
     * its adapter position passed on; a member that is not displayed gives -1.
     */
    private void setItemSelected(MediaModel.MediaItem item, boolean isChecked) {
        List<MediaModel.MediaItem> items = getGroupItems(item);
        for (MediaModel.MediaItem i: items) {
            i.selected = isChecked;
            setSelected(getPosition(i), isChecked);
        }

        if (selectionCountListener != null) {
            // The count is recomputed by scanning displayItems, so only shown rows are counted.
            selectionCountListener.onCountChanged(getSelectedItems().size());
        }
    }

    private int getPosition(MediaModel.MediaItem item) {
        for (int i = 0; i < displayItems.size(); ++i) {
            // Compared by identity, so an equal but distinct object is not found.
            if (item == displayItems.get(i)) {
                // Adds the header view offset to give an adapter position.
                return i + (hasHeader() ? 1 : 0);
            }
        }

        return -1;
    }

    /**
     * An empty group counts as selected, since none of its members is unselected.
     */
    private boolean isGroupSelected(MediaModel.MediaItem item) {
        List<MediaModel.MediaItem> items = getGroupItems(item);
        for (MediaModel.MediaItem i: items) {
            if (!i.selected) {
                return false;
            }
        }

        return true;
    }

    private List<MediaModel.MediaItem> getGroupItems(MediaModel.MediaItem header) {
        List<MediaModel.MediaItem> groupItems = new ArrayList<>();
        // The recently-added group is exactly recentItems; month groups exclude recent items so no
        // item belongs to both.
        if (isRecentlyAddedGroup(header)) {
            groupItems.addAll(recentItems);
        } else {
            for (MediaModel.MediaItem item: allItems) {
                if (!isRecent(item) && isSameMonth(header.dateTaken, item.dateTaken)) {
                    groupItems.add(item);
                }
            }
        }

        return groupItems;
    }

    private boolean isRecent(MediaModel.MediaItem item) {
        for (MediaModel.MediaItem recentItem: recentItems) {
            if (recentItem == item) {
                return true;
            }
        }
        return false;
    }

    private boolean isRecentlyAddedGroup(MediaModel.MediaItem header) {
        // The recently-added header is recognised only by its label text.
        return context.getString(R.string.recently_added).equals(header.fileName);
    }

    private void rebuildDisplayItems() {
        if (!groupByDate) {
            // Aliased rather than copied, so with grouping off no rebuild work is done.
            displayItems = allItems;
            return;
        }

        // The old list is cleared only when it is separate; clearing it while it is allItems would
        // empty the data.
        if (displayItems != null && displayItems != allItems) {
            displayItems.clear();
        }
        displayItems = new ArrayList<>();

        long lastTime = 0;

        List<MediaModel.MediaItem> allItemsBack = new ArrayList<>(allItems);
        // Recent items are left out of the month groups and added separately below.
        allItemsBack.removeAll(recentItems);

        Collections.sort(allItemsBack);
        // Sorted by the items' natural order and then reversed before month headers are inserted.
        Collections.reverse(allItemsBack);

        for (MediaModel.MediaItem item: allItemsBack) {
            // A header goes before the first item and before each item whose year or month differs
            // from the previous one. Example: items falling in March, March, February give header,
            // item, item, header, item.
            if (lastTime == 0 || !isSameMonth(lastTime, item.dateTaken)) {
                MediaModel.MediaItem header = new MediaModel.MediaItem();
                header.fileName = formatDate(item.dateTaken);
                header.dateTaken = item.dateTaken;
                displayItems.add(header);
            }
            lastTime = item.dateTaken;
            displayItems.add(item);
        }

        if (recentItems.size() > 0) {
            // Recent items go in front first and their header is then put at index 0, giving
            // header, recent items, month groups.
            displayItems.addAll(0, recentItems);

            MediaModel.MediaItem header = new MediaModel.MediaItem();
            header.fileName = context.getString(R.string.recently_added);
            displayItems.add(0, header);
        }

    }

    private String formatDate(long timestamp) {
        // The label comes from the first item of each group and names its month and year.
        CharSequence dateStr = DateFormat.format("MMM yyyy", timestamp);
        return "" + dateStr;
    }

    /**
     * Uses the default time zone; the same month in different years does not match.
     */
    private boolean isSameMonth(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c1.setTimeInMillis(t1);
        c2.setTimeInMillis(t2);

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    private boolean isHeader(MediaModel.MediaItem item) {
        // Header rows are those with mediaId -1; getSelectableItems skips any mediaId below 0.
        return item.mediaId == -1;
    }

    public List<MediaModel.MediaItem> getSelectedItems() {
        List<MediaModel.MediaItem> selectItems = new ArrayList<>();
        for (MediaModel.MediaItem item : displayItems) {
            if (item.selected) {
                selectItems.add(item);
            }
        }
        return selectItems;
    }

    public void setSelectionMode(boolean select) {
        selectionMode = select;
        if (select) {
            // Turning selection on clears old flags; turning it off keeps them.
            clearSelection();
        }
    }

    protected void loadThumbnail(ImageView imageView, MediaModel.MediaItem item) {
        // Chosen by extension: images and video frames load as thumbnails, and anything else gets
        // a format icon.
        if (FileTypeDetector.isImagePath(item.extension)) {
            loadImageFile(imageView, item);
        } else if (FileTypeDetector.isVideoPath(item.extension)) {
            loadVideoThumbnail(imageView, item);
        } else {
            showFileIcon(imageView, item);
        }
    }

    private void loadVideoThumbnail(ImageView imageView, MediaModel.MediaItem item) {
        Picasso p = ImageLoader.getCachedPicasso(context);
        // Video frames use the cached Picasso instance. Both loaders resize to a third of the
        // screen width, the size of one grid cell.
        p.load(ImageLoader.buildVideoFrameUri(item.filePath, item.duration))
                .config(Bitmap.Config.RGB_565)
                .resize(AppHelper.getScreenWidth(context) / 3, AppHelper.getScreenWidth(context) / 3)
                .placeholder(R.drawable.defaultPlaceHolder)
                .centerCrop()
                .into(imageView);
    }

    private void loadImageFile(ImageView imageView, MediaModel.MediaItem item) {
        Picasso.get().load(new File(item.filePath))
                .config(Bitmap.Config.RGB_565)
                .resize(AppHelper.getScreenWidth(context) / 3, AppHelper.getScreenWidth(context) / 3)
                .placeholder(R.drawable.defaultPlaceHolder)
                .centerCrop()
                .into(imageView);
    }

    private void showFileIcon(ImageView imageView, MediaModel.MediaItem item) {
        // Pending loads on both Picasso instances are cancelled so a late result for a recycled
        // view cannot replace the icon.
        Picasso.get().cancelRequest(imageView);
        ImageLoader.getCachedPicasso(context).cancelRequest(imageView);
        imageView.setImageResource(DocumentFormatMap.formatOf(item.extension));
    }


    public MediaModel.MediaItem getItemAt(int position) {
        return displayItems.get(position);
    }

    public int toDisplayPosition(int position) {
        // Maps an index among non-header items to a display index by mediaId, without the header
        // view offset. Example: display [header, a, b, header, c] with position 2 picks c and
        // returns 4; no match returns 0.
        long id = getSelectableItems().get(position).mediaId;
        for (int i = 0; i < displayItems.size(); ++i) {
            if (displayItems.get(i).mediaId == id) {
                return i;
            }
        }

        return 0;
    }


    @Override
    public long getItemId(int position) {
        // Ids are adapter positions.
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header view when one is set.
        return (displayItems == null ? 0 : displayItems.size()) + (hasHeader() ? 1 : 0);
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface ItemSelectListener {
        void onSelectClick(MediaModel.MediaItem item);
    }

    public interface SelectionCountListener {
        void onCountChanged(int count);
    }

    /* Enum for item type */
    public enum ItemType {
        IMAGE,
        NORMAL,
        DOCUMENT
    }

    /* Select item */
    public void selectItem(int position) {
        // position is a display index; no header offset is removed here.
        displayItems.get(position).selected = true;
        if (selectionCountListener != null) {
            selectionCountListener.onCountChanged(getSelectedItems().size());
        }
    }

    protected boolean isItemSelected(int position) {
        return displayItems.get(position).selected;
    }

    /* Deselect item */
    protected void deselectItem(int position) {
        displayItems.get(position).selected = false;
        if (selectionCountListener != null) {
            selectionCountListener.onCountChanged(getSelectedItems().size());
        }
    }

    @Override
    public boolean isIndexSelectable(int position) {
        // Every row, header rows included, can join a drag selection.
        return true;
    }

    public void removeItems(List<MediaModel.MediaItem> items) {
        // With grouping off this also removes the items from allItems; in grouped mode allItems
        // keeps them, and the next rebuild restores them.
        displayItems.removeAll(items);
        notifyDataSetChanged();
    }

    private void clearSelection() {
        // Only shown rows are cleared, and no count is reported.
        Iterator<MediaModel.MediaItem> iterator = displayItems.iterator();
        while(iterator.hasNext()) {
            MediaModel.MediaItem item = iterator.next();
            item.selected = false;
        }
    }

    public void setSelectionCountListener(SelectionCountListener selectionCountListener) {
        this.selectionCountListener = selectionCountListener;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public ItemSelectListener getSelectListener() {
        return selectListener;
    }

    public List<MediaModel.MediaItem> getSelectableItems() {
        List<MediaModel.MediaItem> ret = new ArrayList<>();
        for (MediaModel.MediaItem item: displayItems) {
            // Header rows with mediaId -1 are skipped.
            if (item.mediaId > -1) {
                ret.add(item);
            }
        }

        return ret;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public CheckBox selectCheckBox;

        public GroupViewHolder(View view) {
            super(view);

            dateText = (TextView) view.findViewById(R.id.dateTV);
            selectCheckBox = (CheckBox) view.findViewById(R.id.itemAllCheckBox);
        }
    }
}
