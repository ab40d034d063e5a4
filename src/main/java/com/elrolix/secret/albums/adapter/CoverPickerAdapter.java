/*
 * Shows a grid of candidate covers for one album and keeps an ordered selection of cover paths.
 * The flat items list holds section header strings followed by their entries, filled by
 * addDefaultCovers and addAlbumItems. getItemViewType tells a header from an entry by comparing it
 * with those localized header strings, and an optional footer view takes position 0. Taps change
 * selectedPaths only when the album has customCover set: a default cover key replaces the whole
 * selection, while photos toggle in and out within a limit of one to four. Each accepted change
 * hands the live list to OnSelectionChangedListener, and every tile is redrawn after a tap.
 */
package com.elrolix.secret.albums.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.image.ImageLoader;
import com.elrolix.secret.common.utils.MediaUtils;
import com.elrolix.secret.vault.data.DefaultCovers;
import com.elrolix.secret.vault.data.MediaModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.elrolix.secret.common.utils.Toaster;

public class CoverPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FOOTER = -1;
    /**
     * Grid width in columns; covers take one span, while headers and the footer take all three.
     */
    public static final int SPAN_COUNT = 3;
    private static final int TYPE_COVER = 1;
    private static final int TYPE_CATEGORY = 2;

    private Context context;
    private View footerView;
    private MediaModel.Album album;
    private OnSelectionChangedListener listener;
    /**
     * Headers and paths in display order; the shown methods only append to it.
     */
    private List<String> items = new ArrayList<String>();
    /**
     * Order matters, since a path's place in this list is the number shown on its tile. The list
     * returned by getCoverPaths is used as is, not copied here.
     */
    private List<String> selectedPaths;

    public CoverPickerAdapter(Context context, MediaModel.Album album, OnSelectionChangedListener listener) {
        this.context = context;
        this.album = album;
        this.listener = listener;

        // Starts from the album's current cover paths; null becomes an empty selection.
        this.selectedPaths = this.album.getCoverPaths();
        if (this.selectedPaths == null) {
            this.selectedPaths = new ArrayList<String>();
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    /**
     * Appends a header, then the paths. Null or empty input adds nothing, so a header never
     * appears without entries, and the call order sets the section order.
     */
    public void addDefaultCovers(List<String> paths) {
        if (paths == null || paths.size() == 0) {
            return;
        }

        items.add(context.getString(R.string.default_covers));
        items.addAll(paths);

        notifyDataSetChanged();
    }

    /**
     * Empties the list without calling the listener or redrawing.
     */
    public void clearSelection() {
        selectedPaths.clear();
    }

    public void addAlbumItems(List<String> paths) {
        if (paths == null || paths.size() == 0) {
            return;
        }

        items.add(context.getString(R.string.album_items));
        items.addAll(paths);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_FOOTER) {
            vh = new RecyclerView.ViewHolder(footerView) {};
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case TYPE_COVER:
                    vh = new CoverItemViewHolder(inflater.inflate(R.layout.al_album_cover_item,
                            parent, false));
                    break;
                case TYPE_CATEGORY:
                    vh = new CategoryViewHolder(inflater.inflate(R.layout.al_album_cover_category,
                            parent, false));
                    break;
                default:
                    vh = new CoverItemViewHolder(inflater.inflate(R.layout.al_album_cover_item,
                            parent, false));
                    break;
            }
        }


        return vh;
    }

    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size()) + (hasFooter() ? 1: 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        // Items start one position later when the footer occupies position 0: with a footer,
        // position 1 reads items[0].
        int actualIndex = hasFooter() ? position - 1 : position;
        final String path = items.get(actualIndex);

        switch(getItemViewType(position)) {
            case TYPE_COVER:
                final CoverItemViewHolder coverItemVH = (CoverItemViewHolder) holder;
                bindCoverItem(coverItemVH, path);
                break;
            case TYPE_CATEGORY:
                ((CategoryViewHolder)holder).categoryName.setText(path);
                break;
            default:
                break;
        }
    }

    private void bindCoverItem(final CoverItemViewHolder holder, final String path) {
        if (DefaultCovers.isCoverKey(path)) {
            holder.defaultCover.setVisibility(View.VISIBLE);
            holder.photoCover.setVisibility(View.GONE);

            DefaultCovers.CoverEntry entry = DefaultCovers.getCover(path);
            holder.defaultCover.setImageResource(entry.iconRes);
            holder.defaultCover.setBackgroundResource(entry.coverRes);
        } else {
            holder.defaultCover.setVisibility(View.GONE);
            holder.photoCover.setVisibility(View.VISIBLE);
            // The load size is the screen width divided by three, e.g. 360 px on 1080 px, close to
            // the tile side set in the holder.
            int length = AppHelper.getScreenWidth(context) / SPAN_COUNT;
            loadThumbnail(path, holder.photoCover, length);
        }

        // Selection overlays are set only for albums with a custom cover. Others show coverMask and
        // ignore clicks.
        if (album.customCover) {
            holder.maskView.setVisibility(isSelected(path) ? View.VISIBLE : View.GONE);
            // The check mark is used only when the sole selection is a default cover; otherwise
            // selected tiles show their 1-based order.
            holder.checkedIcon.setVisibility((isSingleDefaultSelected() && selectedPaths.contains(path)) ?
                    View.VISIBLE : View.GONE);
            holder.indexText.setVisibility((!isSingleDefaultSelected() && selectedPaths.contains(path)) ?
                    View.VISIBLE : View.GONE);
            // getSelectionIndex gives 0 for unselected paths, whose text is hidden by the line
            // above.
            holder.indexText.setText("" + getSelectionIndex(path));
        }

        // coverMask covers the tile whenever customCover is off, matching the click guard below.
        holder.coverMask.setVisibility(album.customCover ? View.GONE : View.VISIBLE);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!album.customCover) {
                    return;
                }

                // Default covers are exclusive single choices; photos are multi-select.
                if (DefaultCovers.isCoverKey(path)) {
                    selectSingle(path);
                } else {
                    toggleSelection(holder, path);
                }

                // Every tile is redrawn because removing one path renumbers the others: removing a
                // from [a, b, c] makes b show 1.
                notifyDataSetChanged();
            }
        });
    }

    private void loadThumbnail(String path, ImageView imageView, int length) {
        // Only image and video types start a load.
        String fileType = FileTypeDetector.getFileType(context, path);
        if (FileTypeDetector.isImagePath(fileType)) {
            loadImageThumbnail(imageView, path, length);
        } else if (FileTypeDetector.isVideoPath(fileType)) {
            // The video's duration goes into the frame URI built for Picasso.
            long duration = MediaUtils.getVideoDuration(context, path);
            loadVideoThumbnail(imageView, path, duration, length);
        }
    }

    private void loadVideoThumbnail(ImageView imageView, String path, long duration, int length) {
        // RGB_565 uses two bytes per pixel instead of four, halving thumbnail memory; centerCrop
        // fills the square.
        ImageLoader.getCachedPicasso(context).load(ImageLoader.buildVideoFrameUri(path, duration))
                .config(Bitmap.Config.RGB_565)
                .resize(length, length).centerCrop()
                .into(imageView);
    }

    private void loadImageThumbnail(ImageView imageView, String path, int length) {
        Picasso.get().load(new File(path))
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.defaultPlaceHolder)
                .resize(length, length).centerCrop().into(imageView);
    }

    private boolean isSingleDefaultSelected() {
        // True only when the selection has exactly one entry and that entry is a default cover
        // key.
        return selectedPaths.size() == 1 && DefaultCovers.isCoverKey(selectedPaths.get(0));
    }

    /**
     * Returns the 1-based position, or 0 when the path is absent: for [a, b, c], b gives 2 and d
     * gives 0.
     */
    private int getSelectionIndex(String path) {
        int index = 0;

        for (int i = 0; i < selectedPaths.size(); i++) {
            if (path.equals(selectedPaths.get(i))) {
                index = i + 1;
                break;
            }
        }

        return index;
    }

    private void selectSingle(String path) {
        // Tapping the default cover that is already chosen does nothing and does not call the
        // listener.
        if (selectedPaths.contains(path)) {
            return;
        }

        selectedPaths.clear();
        selectedPaths.add(path);
        // The listener receives selectedPaths itself, so later taps change the list it was given.
        listener.onSelectionChanged(selectedPaths);
    }

    private void toggleSelection(final CoverItemViewHolder holder, String path) {
        if (!isSelected(path)) {
            // Adding is refused at four selections and removing at one, each with a toast and no
            // listener call.
            if (selectedPaths.size() == 4) {
                showToast(holder, context.getString(R.string.up_to_4));
                return;
            }

            addSelection(path);
        } else {
            if (selectedPaths.size() == 1) {
                showToast(holder, context.getString(R.string.choose_at_least_one));
                return;
            }

            removeSelection(path);
        }
        // Any default cover key is dropped after a photo change: starting from [default], tapping
        // photo p gives [default, p], then [p].
        removeDefaultCovers();
        listener.onSelectionChanged(selectedPaths);
    }

    private void showToast(final CoverItemViewHolder holder, String message) {
        Toaster.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private boolean isSelected(String path) {
        return selectedPaths.contains(path);
    }

    private void removeDefaultCovers() {
        Iterator<String> iterator = selectedPaths.iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            if (DefaultCovers.isCoverKey(item)) {
                iterator.remove();
            }
        }
    }

    private void addSelection(String path) {
        selectedPaths.add(path);
    }

    private void removeSelection(String path) {
        selectedPaths.remove(path);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer occupies position 0, before all headers and covers.
        if(hasFooter() && position == 0) {
            return TYPE_FOOTER;
        }

        int actualIndex = hasFooter() ? position - 1 : position;
        String item = items.get(actualIndex);
        // Headers are found by text equality with the current localized strings, so they must come
        // from the same resources used when they were added.
        String defaultCoverStr = context.getString(R.string.default_covers);
        String albumItemStr = context.getString(R.string.album_items);

        if (defaultCoverStr.equals(item) || albumItemStr.equals(item)) {
            return TYPE_CATEGORY;
        } else {
            return TYPE_COVER;
        }
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Span sizes are set only when a GridLayoutManager is already attached; any other manager
        // gets no lookup.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager)manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer and headers fall to the else branch and span the whole row.
                    if (getItemViewType(position) == TYPE_COVER) {
                        return 1;
                    } else {
                        return SPAN_COUNT;
                    }
                }
            });
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**Text of the category*/
        public TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.coverCategoryTV);
        }
    }

    private class CoverItemViewHolder extends RecyclerView.ViewHolder {
        /**Cover photo of album*/
        public ImageView photoCover;

        /**Default cover image*/
        public ImageView defaultCover;

        /**Mask view to mask selection*/
        public View maskView;

        /**Checked icon shown when a default cover is selected*/
        public ImageView checkedIcon;

        /**Selection index, e.g 1 to 4*/
        public TextView indexText;

        /**Whole cover view*/
        public View rootView;

        /**Mask view shown while covers can't be picked*/
        public View coverMask;

        public CoverItemViewHolder(View itemView) {
            super(itemView);

            photoCover = (ImageView) itemView.findViewById(R.id.photoCoverIV);
            defaultCover = (ImageView) itemView.findViewById(R.id.defaultCoverIV);
            maskView = itemView.findViewById(R.id.maskTV);
            checkedIcon = (ImageView) itemView.findViewById(R.id.checkedIV);
            indexText = (TextView) itemView.findViewById(R.id.indexTV);
            rootView = itemView.findViewById(R.id.rootView);
            coverMask = itemView.findViewById(R.id.coverMaskTV);

            // The four overlapping views get the same computed side, so the masks line up exactly
            // with the images.
            applySquareSize(photoCover);
            applySquareSize(defaultCover);
            applySquareSize(maskView);
            applySquareSize(coverMask);
        }

        private void applySquareSize(View view) {
            // (screen width - 2 * horizontal margin - 2 * margin) / 3; e.g. with 1080 px and
            // margins of 16 and 4 px, (1080 - 32 - 8) / 3 = 346 px after integer division.
            int length = (AppHelper.getScreenWidth(context) -
                    context.getResources().getDimensionPixelOffset(R.dimen.album_recyclerView_horizontal_margin) * 2 -
                    context.getResources().getDimensionPixelOffset(R.dimen.album_recyclerView_margin) * 2) / SPAN_COUNT;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = length;
            layoutParams.height = length;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called after each accepted selection change with the adapter's ordered selection list.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<String> items);
    }
}
