/*
 * Shows albums in a draggable RecyclerView that has two modes. In normal mode it lists
 * visibleAlbums, the sorted subset of allAlbums that pass isAccessible. Dragging reorders them by
 * rewriting sortIndex values, saving the changed albums through AlbumDao and broadcasting an
 * order-change action. In select mode it lists every album in allAlbums, blocks dragging, and lets
 * a tap on each item's icon flip the album's hidden flag. getCurrentAlbums picks the list for the
 * current mode, and binding, counting and ids all read through it, so a mode change needs a full
 * rebind.
 */
package com.elrolix.secret.albums.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.cover.CoverFactory;
import com.elrolix.secret.cover.ui.CoverItemView;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.elrolix.secret.common.utils.Toaster;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        DraggableItemAdapter<AlbumListAdapter.AlbumViewHolder> {

    public static final int TYPE_ALBUM = 2;

    /**
     * The caller's list, kept by reference; hide toggles and sortIndex edits change its Album
     * objects in place.
     */
    private List<MediaModel.Album> allAlbums;
    /**
     * Derived from allAlbums by refreshVisibleAlbums; drag positions and getAlbum index only this
     * list.
     */
    private List<MediaModel.Album> visibleAlbums = new ArrayList<MediaModel.Album>();
    private Context context;
    /**
     * When true, all albums are listed and each one can be hidden or shown.
     */
    private boolean selectMode = false;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = createAlbumViewHolder(parent, viewType);
        return vh;
    }

    /**
     * refreshVisibleAlbums must run here because normal mode reads visibleAlbums, which starts
     * empty.
     */
    public AlbumListAdapter(Context context, List<MediaModel.Album> items) {
        this.context = context;
        this.allAlbums = items;
        // Ids are indexes in allAlbums (see getItemId), so an id stays with its album when it moves.
        setHasStableIds(true);
        refreshVisibleAlbums();
    }

    public void toggleSelectMode() {
        this.selectMode = !selectMode;
        // A full refresh is needed because the shown list switches between allAlbums and
        // visibleAlbums, which can differ in size and order.
        notifyDataSetChanged();
    }

    public List<MediaModel.Album> getAllAlbums() {
        return allAlbums;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @NonNull
    public AlbumViewHolder createAlbumViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        AlbumViewHolder vh = new AlbumViewHolder(
                inflater.inflate(R.layout.al_ai_album_list_item, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final AlbumViewHolder vh = (AlbumViewHolder)holder;

        // position indexes the list of the current mode, so the same position can be a different
        // album after select mode is toggled.
        final MediaModel.Album album = getCurrentAlbums().get(position);
        vh.coverItem.bindInfo(CoverFactory.create(context, album), !selectMode);
        vh.albumName.setText(album.name);
        vh.itemCount.setText("" + album.stats.photoCount);

        // Replaced on every bind so a recycled holder updates the count of the album it now shows.
        vh.coverItem.setCoverInfoChangedListener(new CoverItemView.CoverInfoListener() {
            @Override
            public void onCoverInfoChanged(MediaModel.Album newAlbum) {
                vh.itemCount.setText("" + newAlbum.stats.photoCount);
            }
        });

        vh.hideMask.setVisibility(album.hidden ? View.VISIBLE : View.GONE);
        vh.hideMaskIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        vh.hideMaskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding is refused when this album is the only one left in visibleAlbums; showing
                // a hidden album is always allowed.
                if (visibleAlbums.size() == 1 && !album.hidden) {
                    Toaster.makeText(context, context.getString(R.string.keep_least_one), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                album.hidden = !album.hidden;
                // The mask is set directly on this holder and no notify is sent, since select mode
                // shows allAlbums, whose size the toggle does not change.
                vh.hideMask.setVisibility(album.hidden ? View.VISIBLE : View.GONE);

                // Rebuilt so the one-album check and normal mode see the new hidden state.
                refreshVisibleAlbums();
            }
        });
    }

    private List<MediaModel.Album> getCurrentAlbums() {
        return isSelectMode() ? allAlbums : visibleAlbums;
    }

    /**
     * Rebuilds in place instead of replacing the list, so the field keeps pointing at the same
     * list object.
     */
    private void refreshVisibleAlbums() {
        visibleAlbums.clear();
        for (MediaModel.Album album : allAlbums) {
            if (album.isAccessible(context)) {
                visibleAlbums.add(album);
            }
        }

        // Uses Album's natural ordering.
        Collections.sort(visibleAlbums);
    }

    @Override
    public int getItemCount() {
        return getCurrentAlbums() == null ? 0 : getCurrentAlbums().size();
    }

    @Override
    public long getItemId(int position) {
        // The album's index in allAlbums, which reordering does not change, is the stable id.
        return allAlbums.indexOf(getCurrentAlbums().get(position));
    }

    @Override
    public boolean onCheckCanStartDrag(AlbumViewHolder holder, int position, int x, int y) {
        // Dragging only in normal mode keeps the positions given to onMoveItem aligned with
        // visibleAlbums.
        return !selectMode;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(AlbumViewHolder holder, int position) {
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Example: with sortIndex 10, 11, 12, 13 at positions 0 to 3, moving 1 to 3 gives position
        // 1 the value 13 and lowers positions 3 and 2 to 12 and 11. Moving 3 to 1 instead gives
        // position 3 the value 11 and raises positions 1 and 2 to 12 and 13.
        MediaModel.Album fromAlbum = getAlbum(fromPosition);
        MediaModel.Album toAlbum = getAlbum(toPosition);
        // Only albums whose sortIndex changed are collected, so AlbumDao is handed just those.
        List<MediaModel.Album> toBeUpdatedAlbums = new ArrayList<MediaModel.Album>();
        toBeUpdatedAlbums.add(fromAlbum);

        // the moved album takes the target's index; the target and the albums up to it move by one
        fromAlbum.sortIndex = toAlbum.sortIndex;
        if(fromPosition < toPosition) {
            for(int index = toPosition; index > fromPosition; index--){
                MediaModel.Album tempAlbum = getAlbum(index);
                tempAlbum.sortIndex = tempAlbum.sortIndex - 1;
                toBeUpdatedAlbums.add(tempAlbum);
            }
        }

        if(fromPosition > toPosition) {
            for(int index = toPosition; index < fromPosition; index++){
                MediaModel.Album tempAlbum = getAlbum(index);
                tempAlbum.sortIndex = tempAlbum.sortIndex + 1;
                toBeUpdatedAlbums.add(tempAlbum);
            }
        }

        // Re-sorted with Album's natural order after the sortIndex edits, before saving and
        // broadcasting.
        Collections.sort(visibleAlbums);
        AlbumDao.updateAlbumOrder(context, toBeUpdatedAlbums);
        notifyOrderChanged();
    }

    /**
     * Only receivers registered with LocalBroadcastManager in this process for this action receive
     * it.
     */
    protected void notifyOrderChanged() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.album.order.changed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        return !selectMode;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    /**
     * Always reads visibleAlbums, even in select mode, so positions passed here must come from
     * normal mode.
     */
    public MediaModel.Album getAlbum(int position) {
        return visibleAlbums.get(position);
    }

    public class AlbumViewHolder extends AbstractDraggableItemViewHolder {
        public CoverItemView coverItem;
        public TextView albumName;
        public TextView itemCount;
        public View hideMask;
        public ImageView hideMaskIcon;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverItem = (CoverItemView) itemView.findViewById(R.id.coverItemView);
            albumName = (TextView) itemView.findViewById(R.id.albumNameTV);
            itemCount = (TextView) itemView.findViewById(R.id.itemCountTV);
            hideMask = itemView.findViewById(R.id.hideMaskRL);
            hideMaskIcon = (ImageView)itemView.findViewById(R.id.hideMaskIV);

            applySquareSize(itemView.findViewById(R.id.coverRL));
            applySquareSize(coverItem);
        }

        private void applySquareSize(View view) {
            // Half the screen width, e.g. 540 px on a 1080 px screen, used as both sides of the
            // cover container and the cover view.
            int length = AppHelper.getScreenWidth(itemView.getContext()) / 2;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = length;
            layoutParams.height = length;
            view.setLayoutParams(layoutParams);
        }
    }

}
