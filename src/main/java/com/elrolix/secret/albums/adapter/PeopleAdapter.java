/*
 * Keeps a full face list and a derived list of faces not marked hidden, and chooses which one the
 * grid shows according to the current mode. refreshVisibleItems rebuilds the derived list after
 * any change to the full list or to a hidden flag, so both lists stay consistent. Taps on the
 * overlay icon are routed to hiding or to merge selection depending on the active mode, and
 * selection counts and long taps are reported through the listener. deleteSelected finishes a
 * merge by keeping the first selected face, removing the others and passing the selection to
 * FaceDataDb.mergePeople.
 */
package com.elrolix.secret.albums.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.secret.albums.R;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.image.RoundCornerTransformation;
import com.elrolix.secret.common.utils.GradientDrawables;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.FaceRecord;
import com.squareup.picasso.Picasso;

import com.elrolix.secret.common.utils.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of faces with two modes. selectMode shows every face, including hidden ones, and its icon
 * toggles hidden. mergeMode collects faces to merge.
 */
public class PeopleAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FaceRecord> allItems;
    /**
     * Holds the same objects as allItems, so a hidden flag changed on one object is seen through
     * both lists.
     */
    private List<FaceRecord> visibleItems = new ArrayList<>();
    /**
     * Kept in tap order; index 0 is the face that deleteSelected keeps.
     */
    private List<FaceRecord> selectedItems = new ArrayList<>();
    private boolean selectMode = false;
    private boolean mergeMode = false;

    private OnSelectionListener countListener;
    private OnItemClickListener clickListener;

    public static final int COLUMNS = 3;

    public PeopleAdapter(Context context, List<FaceRecord> items) {
        this.context = context;
        this.allItems = items;
        // Built here so that the very first getItemCount already sees the visible faces.
        refreshVisibleItems();
    }

    public void toggleSelectMode() {
        // Unlike toggleMergeMode, this leaves selectedItems as they are.
        selectMode = !selectMode;
        notifyDataSetChanged();
    }

    public void toggleMergeMode(FaceRecord item) {
        mergeMode = !mergeMode;
        selectedItems.clear();
        if (item != null) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    public void setCountListener(OnSelectionListener countListener) {
        this.countListener = countListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<FaceRecord> getAllItems() {
        return allItems;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isMergeMode() {
        return mergeMode;
    }

    public void deleteSelected() {
        // A merge needs a kept face plus at least one other.
        if (selectedItems.size() < 2) {
            return;
        }
        // The first selected item stays in the list; the others are removed.
        for (int i = 1; i < selectedItems.size(); i++) {
            allItems.remove(selectedItems.get(i));
            // Rebuilt after each removal, so visibleItems never holds a face already removed from
            // allItems.
            refreshVisibleItems();
        }
        // Gets a copy, so later changes to selectedItems do not alter the list that was handed
        // over.
        FaceDataDb.mergePeople(context, new ArrayList<>(selectedItems));
    }

    public List<FaceRecord> getSelectedItems() {
        return selectedItems;
    }

    public void setAllItems(List<FaceRecord> items) {
        this.allItems = items;
        refreshVisibleItems();
        // visibleItems is rebuilt before notifying, because outside select mode the rebind reads
        // counts and items from it.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PeopleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.al_people_item, parent, false);
        return new PeopleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PeopleViewHolder viewHolder = (PeopleViewHolder) holder;
        final FaceRecord item = getDisplayItems().get(position);
        if (!TextUtils.isEmpty(item.facePath)) {
            int screenWidth = AppHelper.getScreenWidth(context);
            // Loads a square decode at a third of the screen width, rounds the corners by
            // people_radius and fits the result inside the view without cropping.
            Picasso.get()
                    .load(new File(item.facePath))
                    .resize(screenWidth / COLUMNS, screenWidth / COLUMNS)
                    .transform(new RoundCornerTransformation(context,
                            context.getResources().getDimensionPixelOffset(R.dimen.people_radius)))
                    .placeholder(R.mipmap.aiItemBG)
                    .centerInside()
                    .into(viewHolder.avatarView);
        } else {
            // Cancels any pending load so that a recycled view cannot later receive another face,
            // then shows the background image.
            Picasso.get().cancelRequest(viewHolder.avatarView);
            viewHolder.avatarView.setImageResource(R.mipmap.aiItemBG);
        }
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            }
        });
        viewHolder.nameView.setText(item.getDisplayName(context));
        // Visibility follows whether name is empty, not getDisplayName, so an unnamed face shows
        // no label.
        viewHolder.nameView.setVisibility(TextUtils.isEmpty(item.name) ? View.GONE : View.VISIBLE);
        viewHolder.hiddenMask.setVisibility(item.hidden ? View.VISIBLE : View.GONE);
        viewHolder.mergeMask.setVisibility(
                selectedItems.contains(item) ? View.VISIBLE : View.GONE);
        // One icon serves both modes; its click checks selectMode first, so if both flags were on,
        // a tap would toggle hidden.
        viewHolder.hideIcon.setVisibility(selectMode || mergeMode ? View.VISIBLE : View.GONE);
        viewHolder.hideIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    toggleHidden(viewHolder, item);
                } else if (mergeMode) {
                    toggleSelected(viewHolder, item);
                }
            }
        });
        viewHolder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (countListener != null) {
                    countListener.onItemLongClick(item);
                }
                return true;
            }
        });
    }

    private void toggleHidden(PeopleAdapter.PeopleViewHolder viewHolder, FaceRecord item) {
        // At least one person must stay visible.
        if (visibleItems.size() == 1 && !item.hidden) {
            Toaster.makeText(context, context.getString(R.string.keep_least_one), Toast.LENGTH_SHORT).show();
            return;
        }
        item.hidden = !item.hidden;
        viewHolder.hiddenMask.setVisibility(item.hidden ? View.VISIBLE : View.GONE);
        // Select mode displays allItems, so rebuilding visibleItems here moves no shown position.
        refreshVisibleItems();
    }

    private void toggleSelected(PeopleAdapter.PeopleViewHolder viewHolder, FaceRecord item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        viewHolder.mergeMask.setVisibility(
                selectedItems.contains(item) ? View.VISIBLE : View.GONE);
        // Reports the new size after every toggle, including a drop back to zero.
        if (countListener != null) {
            countListener.onSelectedCountChanged(selectedItems.size());
        }
    }

    @Override
    public int getItemCount() {
        return getDisplayItems() == null ? 0 : getDisplayItems().size();
    }

    private List<FaceRecord> getDisplayItems() {
        // Hidden faces appear only in select mode; merge mode and normal mode use the visible
        // list.
        return isSelectMode() ? allItems : visibleItems;
    }

    private void refreshVisibleItems() {
        visibleItems.clear();
        for (FaceRecord item : allItems) {
            // Keeps the order of allItems, so visible positions follow the full list.
            if (!item.hidden) {
                visibleItems.add(item);
            }
        }
    }

    public class PeopleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;
        public TextView nameView;
        public View mergeMask;
        public View hiddenMask;
        public ImageView hideIcon;

        public PeopleViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.peopleNameTV);
            hiddenMask = itemView.findViewById(R.id.hideMaskRL);
            mergeMask = itemView.findViewById(R.id.mergeMaskRL);
            hideIcon = itemView.findViewById(R.id.hideMaskIV);
            setCoverSize(itemView.findViewById(R.id.coverRL));
            setCoverSize(avatarView);
            nameView.setBackground(
                    GradientDrawables.createGradientDrawable(0x90000000, 1, 80));
        }

        private void setCoverSize(View view) {
            int screenWidth = AppHelper.getScreenWidth(itemView.getContext());
            // With a 1080-pixel screen and 12-pixel margins, each cell is (1080 - 12 * 4) / 3 =
            // 344 pixels square.
            int itemWidth =
                    (screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.people_margin) * (COLUMNS + 1)) / COLUMNS;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            view.setLayoutParams(layoutParams);
        }
    }

    public interface OnSelectionListener {
        void onItemLongClick(FaceRecord item);

        void onSelectedCountChanged(int selectedCount);
    }

    public interface OnItemClickListener {
        void onItemClick(FaceRecord item);
    }
}
