/*
 * Displays locations as a three-column grid of cover images with names, and supports a selection
 * mode for merging locations. toggleSelectMode flips the mode and seeds the selection with the
 * item that started it. In that mode, tapping the overlay icon adds or removes a location and
 * reports the new count. deleteSelected keeps the first selected location, drops the rest from the
 * list and passes the whole selection to LocationDao.mergeLocations, while plain and long taps on
 * a photo go to the two listeners.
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

import com.elrolix.secret.albums.R;
import com.elrolix.secret.albums.ai.location.LocationInfo;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.utils.GradientDrawables;
import com.elrolix.secret.vault.data.LocationDao;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LocationInfo> items;
    /**
     * Kept in tap order; index 0 is the location that deleteSelected keeps.
     */
    private List<LocationInfo> selectedItems = new ArrayList<>();
    private boolean selectMode = false;
    private OnSelectionListener selectionListener;
    private OnItemClickListener itemClickListener;

    public static final int COLUMNS = 3;

    public LocationAdapter(Context context, List<LocationInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void toggleSelectMode(LocationInfo info) {
        // Entering and leaving the mode both clear the selection, so an old selection never
        // carries over, and the full rebind shows or hides every overlay.
        selectMode = !selectMode;
        selectedItems.clear();
        if (info != null) {
            selectedItems.add(info);
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(OnSelectionListener listener) {
        selectionListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public List<LocationInfo> getItems() {
        return items;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void deleteSelected() {
        // A merge needs a kept item plus at least one other, so with fewer than two selected
        // nothing happens.
        if (selectedItems.size() < 2) {
            return;
        }
        // The first selected item stays in the list; the others are removed.
        for (int i = 1; i < selectedItems.size(); i++) {
            items.remove(selectedItems.get(i));
        }
        // Gets a copy, so later changes to selectedItems do not alter the list that was handed
        // over.
        LocationDao.mergeLocations(context, new ArrayList<>(selectedItems));
    }

    public List<LocationInfo> getSelectedItems() {
        return selectedItems;
    }

    public void setItems(List<LocationInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.al_location_item, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocationViewHolder viewHolder = (LocationViewHolder) holder;
        final LocationInfo info = getDisplayItems().get(position);
        // With a face path, the image loads as a square at half the screen width, and the error
        // image appears if the file cannot be loaded.
        if (!TextUtils.isEmpty(info.facePath)) {
            int screenWidth = AppHelper.getScreenWidth(context);
            Picasso.get()
                    .load(new File(info.facePath))
                    .resize(screenWidth / 2, screenWidth / 2)
                    .placeholder(R.mipmap.defaultPlaceHolder)
                    .error(R.mipmap.aiItemBG)
                    .centerCrop()
                    .into(viewHolder.photoView);
        } else {
            // Without a path, any pending load for this recycled view is cancelled first, so it
            // cannot finish later and paint another location's picture here.
            Picasso.get().cancelRequest(viewHolder.photoView);
            viewHolder.photoView.setImageDrawable(null);
        }
        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info);
                }
            }
        });
        viewHolder.nameView.setText(info.name);
        // An empty name hides the label instead of showing an empty bar.
        viewHolder.nameView.setVisibility(TextUtils.isEmpty(info.name)
                ? View.GONE
                : View.VISIBLE);
        // Both overlays are set on every bind because holders are recycled between locations.
        viewHolder.mergeMask.setVisibility(
                selectedItems.contains(info) ? View.VISIBLE : View.GONE);
        viewHolder.hideMask.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        viewHolder.hideMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates only this cell rather than rebinding the whole list.
                toggleSelected(viewHolder, info);
            }
        });
        viewHolder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemLongClick(info);
                }
                // Returns true, so the long click is reported as consumed.
                return true;
            }
        });
    }

    private void toggleSelected(LocationViewHolder viewHolder, LocationInfo info) {
        // A second tap removes the item, so the same location cannot be in the selection twice.
        if (selectedItems.contains(info)) {
            selectedItems.remove(info);
        } else {
            selectedItems.add(info);
        }
        viewHolder.mergeMask.setVisibility(
                selectedItems.contains(info) ? View.VISIBLE : View.GONE);
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(selectedItems.size());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list has been set to null.
        return getDisplayItems() == null ? 0 : getDisplayItems().size();
    }

    /**
     * Every position lookup goes through here, and it returns the full item list.
     */
    private List<LocationInfo> getDisplayItems() {
        return items;
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        public final ImageView photoView;
        public TextView nameView;
        public View mergeMask;
        public ImageView hideMask;

        public LocationViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.locationNameTV);
            mergeMask = itemView.findViewById(R.id.mergeMaskRL);
            hideMask = itemView.findViewById(R.id.hideMaskIV);
            setCoverSize(itemView.findViewById(R.id.coverRL));
            setCoverSize(photoView);
            // 0x90000000 is black in ARGB with partial alpha, giving the name label a translucent
            // dark background.
            nameView.setBackground(
                    GradientDrawables.createGradientDrawable(0x90000000, 1, 80));
        }

        private void setCoverSize(View view) {
            int screenWidth = AppHelper.getScreenWidth(itemView.getContext());
            // Same square-cell formula as the people grid: with a 1080-pixel screen and 12-pixel
            // margins, (1080 - 48) / 3 = 344.
            int itemWidth =
                    (screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.people_margin) * (COLUMNS + 1)) / COLUMNS;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            view.setLayoutParams(layoutParams);
        }
    }

    public interface OnSelectionListener {
        void onItemLongClick(LocationInfo info);

        void onSelectedCountChanged(int selectedCount);
    }

    public interface OnItemClickListener {
        void onItemClick(LocationInfo info);
    }
}
