/*
 * Lists albums as move destinations inside a folder-selection dialog: a create-folder header at
 * position 0, then one row per album. The constructor inserts a placeholder album at index 0 of
 * the caller's list, so adapter positions and list indices match, and getItemViewType treats
 * position 0 as the header. Rows that cannot be chosen are covered by a mask that explains why;
 * other rows dismiss the dialog and pass the album to the select listener. Creating a folder
 * inserts it into the database on a background thread, then adds it at index 1 on the main thread
 * and refreshes.
 */
package com.elrolix.secret.document.folder;

import android.content.ContentUris;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.secret.common.utils.Toaster;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.cover.CoverFactory;
import com.elrolix.secret.cover.ui.CoverItemView;
import com.elrolix.secret.document.dialog.FolderSelectDialog;
import com.elrolix.secret.vault.action.MoveToAlbumAction;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.dialog.AlbumNameDialog;

import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    private Context context;
    private List<MediaModel.Album> albums;
    /**
     * Id of the album the items already belong to; its row is always masked.
     */
    private long currentAlbumId;
    private MoveToAlbumAction.AlbumSelectListener albumSelectListener;
    private FolderSelectDialog dialog;
    /**
     * Set by the caller; when false, every vaultType 0 row is masked.
     */
    private boolean mediaOnly;

    public void setAlbumSelectListener(MoveToAlbumAction.AlbumSelectListener albumSelectListener) {
        this.albumSelectListener = albumSelectListener;
    }

    /**
     * The list must be mutable. The placeholder is added to the caller's own list, so the caller
     * sees it too and every real album shifts up by one index.
     */
    public FolderListAdapter(Context context, List<MediaModel.Album> albums, FolderSelectDialog dialog, boolean mediaOnly, long currentAlbumId) {
        this.context = context;
        this.albums = albums;
        this.dialog = dialog;
        this.mediaOnly = mediaOnly;
        this.currentAlbumId = currentAlbumId;
        // placeholder entry for the "create folder" header at position 0
        this.albums.add(0, new MediaModel.Album());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            view = inflater.inflate(R.layout.al_folder_select_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.al_folder_select_item, parent, false);
            return new ItemViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The header and item branches are independent checks on the same type. The header needs
        // only its click handler, since it shows no album data.
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createFolder();
                }
            });
        }


        if (type == TYPE_ITEM) {
            final MediaModel.Album album = albums.get(position);
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.nameView.setText(album.name);
            holder.infoView.setText(context.getString(R.string.photo_video, album.stats.otherCount, album.stats.sharedCount));
            // Albums with vaultType of 1 also show the document count, replacing the photo/video
            // text set above.
            if (album.vaultType == 1) {
                holder.infoView.setText(context.getString(R.string.photo_video_document, album.stats.otherCount, album.stats.sharedCount, album.stats.hiddenCount));
            }

            // An album is masked when it is the current one, or when vaultType is 0 and the items
            // are not all media. Clicking the mask shows the reason instead of selecting the album.
            if ((album.vaultType == 0 && !mediaOnly) || album.albumId == currentAlbumId) {
                holder.maskView.setVisibility(View.VISIBLE);
                holder.maskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When both mask conditions hold, the current-album message wins: a
                        // vaultType 0 album that is also currentAlbumId shows move_itself, not
                        // only_support_media.
                        int message = album.albumId == currentAlbumId ? R.string.move_itself : R.string.only_support_media;
                        Toaster.makeText(context, context.getString(message), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Hidden explicitly because holders are recycled; a row bound earlier as masked
                // would otherwise keep its mask.
                holder.maskView.setVisibility(View.GONE);
            }


            holder.coverView.bindInfo(CoverFactory.create(context, album), false);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then notifies. The listener is optional, and a null one
                    // leaves only the dismissal.
                    dialog.dismiss();
                    if (albumSelectListener != null) {
                        albumSelectListener.onAlbumSelected(album);
                    }
                }
            });
        }
    }

    /**
     * Prompts for a name through AlbumNameDialog and, once a name is entered, builds and stores a
     * new folder for the current account level.
     */
    private void createFolder() {
       AlbumNameDialog.showNameDialog(context, R.string.title_create_folder, new AlbumNameDialog.OnNameListener() {
            @Override
            public void onNameEntered(final String name) {
                // The insert runs off the main thread. Only the list change and refresh are posted
                // back to it.
                SafeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final MediaModel.Album album = new MediaModel.Album();
                        // New folders get vaultType 1, so they are never masked by mode and show
                        // document counts.
                        album.vaultType = 1;
                        album.name = name;
                        // The folder takes the account's current level, and the same level is
                        // passed to insertAlbum.
                        album.level = AccountState.current.level;
                        album.createTime = System.currentTimeMillis();
                        // One more than the highest sortIndex in the list; for example, a highest
                        // index of 7 gives 8. With only the header present, this reads the
                        // placeholder's sortIndex.
                        album.sortIndex = getMaxSortIndex() + 1;

                        // insertAlbum returns a content URI. parseId reads its last path segment
                        // as the new row id and throws if that segment is not a number.
                        album.albumId = ContentUris.parseId(AlbumDao.insertAlbum(context, AccountState.current.level, album));

                        AppHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Index 1 is just below the header placeholder, so the new folder
                                // appears as the first album; notifyDataSetChanged rebinds every
                                // row.
                                albums.add(1, album);
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Scans every entry with Math.max; for sortIndex values 3, 7 and 5 it returns 7.
     */
    private int getMaxSortIndex() {
        // The placeholder at index 0 is included, so with no real albums this is its sortIndex.
        int max = albums.get(0).sortIndex;
        for (MediaModel.Album a : albums) {
            max = Math.max(max, a.sortIndex);
        }
        return max;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return albums == null ? 0 : albums.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. Every other position maps to the album at the same list
        // index because of the placeholder.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public View headerView;

        public HeaderViewHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.addView);
        }

    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public CoverItemView coverView;
        public TextView nameView;
        public TextView infoView;
        public View rootView;
        public TextView maskView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverView = (CoverItemView) itemView.findViewById(R.id.coverItemView);
            nameView = (TextView) itemView.findViewById(R.id.albumNameTV);
            infoView = (TextView) itemView.findViewById(R.id.albumInfoTV);
            rootView = itemView.findViewById(R.id.rootView);
            maskView = (TextView) itemView.findViewById(R.id.maskTV);
            // Sizing runs once per holder, when it is created, not on each bind.
            setCoverSize(coverView);
        }

        /**
         * Forces the cover to a square of album_select_size pixels by rewriting its existing
         * layout params, which must already exist from inflation.
         */
        private void setCoverSize(View view) {
            int size = view.getResources().getDimensionPixelSize(R.dimen.album_select_size);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            view.setLayoutParams(layoutParams);
        }
    }
}
