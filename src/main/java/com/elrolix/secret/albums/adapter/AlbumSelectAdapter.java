/*
 * Lists albums in an album-picker dialog, with a fixed header row that opens a name prompt for
 * creating a new album. The constructor inserts a blank Album into the caller's own list to occupy
 * position 0, so each real album sits at its list index and getItemViewType only has to test for
 * position 0. Tapping an album dismisses the dialog and hands that album to the select listener;
 * the row whose id equals currentAlbumId gets a mask that shows a message instead. A new album is
 * stored through AlbumDao on a background thread and then appended to the list on the main thread.
 */
package com.elrolix.secret.albums.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.secret.albums.R;
import com.elrolix.secret.albums.dialog.AlbumSelectDialog;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.cover.CoverFactory;
import com.elrolix.secret.cover.ui.CoverItemView;
import com.elrolix.secret.vault.action.MoveToAlbumAction;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.dialog.AlbumNameDialog;

import com.elrolix.secret.common.utils.Toaster;

import java.util.List;

public class AlbumSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MediaModel.Album> albums;
    private AlbumSelectDialog dialog;
    private MoveToAlbumAction.AlbumSelectListener albumSelectListener;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Id of the album whose row is covered by the mask during binding.
     */
    private long currentAlbumId;

    public AlbumSelectAdapter(
            Context context,
            List<MediaModel.Album> albums,
            AlbumSelectDialog dialog,
            long currentAlbumId) {
        this.context = context;
        this.albums = albums;
        this.dialog = dialog;
        this.currentAlbumId = currentAlbumId;
        // Position 0 holds the "create album" header.
        this.albums.add(0, new MediaModel.Album());
    }

    public void setAlbumSelectListener(MoveToAlbumAction.AlbumSelectListener albumSelectListener) {
        this.albumSelectListener = albumSelectListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.al_album_select_header, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.al_album_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header holds no data, so rebinding only has to reattach its click listener.
            headerViewHolder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCreateAlbumDialog();
                }
            });
        }

        if (itemViewType == TYPE_ITEM) {
            final MediaModel.Album album = albums.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.nameView.setText(album.name);
            itemHolder.infoView.setText(context.getString(R.string.photo_video, album.stats.otherCount,
                    album.stats.sharedCount));
            // The else branch must hide the mask again, because holders are recycled, and one that
            // last showed the current album would otherwise keep its mask on another album.
            if (album.albumId == currentAlbumId) {
                itemHolder.maskView.setVisibility(View.VISIBLE);
                itemHolder.maskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toaster.makeText(context, context.getString(R.string.move_itself),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                itemHolder.maskView.setVisibility(View.GONE);
            }
            itemHolder.coverView.bindInfo(CoverFactory.create(context, album), false);
            // The dialog is dismissed before the listener runs, so the listener receives the
            // chosen album after the picker has closed.
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (albumSelectListener != null) {
                        albumSelectListener.onAlbumSelected(album);
                    }
                }
            });
        }
    }

    private void showCreateAlbumDialog() {
        AlbumNameDialog.showNameDialog(context, R.string.title_create_album,
                new AlbumNameDialog.OnNameListener() {

                    @Override
                    public void onNameEntered(final String name) {
                        // The insert runs off the main thread, and only the list change and the
                        // notify are posted back, because adapter data must change on the main
                        // thread.
                        SafeExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                final MediaModel.Album album = new MediaModel.Album();
                                album.vaultType = 0;
                                album.name = name;
                                album.level = AccountState.current.level;
                                album.createTime = System.currentTimeMillis();
                                // The new album goes after the last entry: if that entry has
                                // sortIndex 4, the new one gets 5. With no real albums, the header
                                // placeholder is the last entry and its sortIndex is used.
                                album.sortIndex = getLastSortOrder() + 1;
                                Uri uri = AlbumDao.insertAlbum(context,
                                        AccountState.current.level, album);
                                // The row id is parsed from the returned Uri, so the new album can
                                // be compared with currentAlbumId and passed to the listener like
                                // any loaded album.
                                album.albumId = ContentUris.parseId(uri);
                                AppHelper.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Appended at the end, which matches the sortIndex just
                                        // assigned.
                                        albums.add(album);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    private int getLastSortOrder() {
        // The list is never empty here because the constructor always adds the header placeholder.
        return albums.get(albums.size() - 1).sortIndex;
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; each other position reads albums at the same index
        // because the placeholder fills index 0.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public CoverItemView coverView;
        public TextView nameView;
        public TextView infoView;
        public View rootView;
        public TextView maskView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.coverItemView);
            nameView = itemView.findViewById(R.id.albumNameTV);
            infoView = itemView.findViewById(R.id.albumInfoTV);
            rootView = itemView.findViewById(R.id.rootView);
            maskView = itemView.findViewById(R.id.maskTV);
            setCoverSize(coverView);
        }

        /**
         * Forces the cover into a square of album_select_size pixels, whatever size the layout
         * file gives it.
         */
        private void setCoverSize(View itemView) {
            Resources resources = itemView.getResources();
            int i = resources.getDimensionPixelSize(
                    R.dimen.album_select_size);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = i;
            layoutParams.height = i;
            itemView.setLayoutParams(layoutParams);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View addView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            addView = itemView.findViewById(R.id.addView);
        }
    }
}
