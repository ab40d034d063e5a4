/*
 * Lists vault albums in a two-column grid, with an optional full-width header at adapter position
 * 0; when the header is shown, each album's list index is one less than its adapter position.
 * Albums bind into CoverItemView tiles showing a name, a count and an info icon that opens
 * VaultInfoActivity. The album with id 99 is the add tile, and ids 99 and 100 can neither be
 * dragged nor dropped onto. onMoveItem, driven by the advanced RecyclerView drag library, rewrites
 * sortIndex values, sorts the shared album list in place and saves the changed albums through
 * AlbumDao. Album ids serve as stable ids.
 */
package com.elrolix.secret.vault.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.cover.CoverFactory;
import com.elrolix.secret.cover.ui.CoverItemView;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.VaultInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 保险柜列表 Adapter
 */
public class VaultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DraggableItemAdapter<VaultAdapter.AlbumViewHolder> {
    /**
     * Album rows use the base adapter's default view type, so they never share this value.
     */
    public static final int TYPE_HEADER = -1;
    /**
     * Column count the header spans; it matches the two columns that setCoverSize sizes the covers
     * for.
     */
    public static final int FULL_SPAN = 2;

    private View headerView;
    private AddClickListener addClickListener;

    private Context context;
    private List<MediaModel.Album> vaults;

    public VaultAdapter(Context context, List<MediaModel.Album> vaults) {
        this.context = context;
        this.vaults = vaults;

        // Stable ids come from getItemId: albumId for albums and -1 for the header.
        setHasStableIds(true);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Adding or removing the header shifts every album position, so the whole set is rebound.
        notifyDataSetChanged();
    }

    public void setVaults(List<MediaModel.Album> vaults) {
        // The list is kept by reference, not copied; onMoveItem sorts it in place and
        // removeVaultById removes from it, so the caller sees those changes.
        this.vaults = vaults;
        notifyDataSetChanged();
    }

    public void removeVaultById(long albumId) {
        // Only the first album with a matching id is removed; if none matches, nothing changes and
        // nothing is notified.
        Iterator<MediaModel.Album> iterator = vaults.iterator();
        while (iterator.hasNext()) {
            MediaModel.Album next = iterator.next();
            if (next.albumId == albumId) {
                iterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    public List<MediaModel.Album> getVaults() {
        return vaults;
    }

    public MediaModel.Album getVault(int position) {
        return vaults.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 添加头部操作
        if (viewType == TYPE_HEADER) return new RecyclerView.ViewHolder(headerView) {
        };

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.al_vault_grid_item, parent, false);

        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header view needs no binding.
        if (getItemViewType(position) == TYPE_HEADER) return;

        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        final Context itemContext = albumViewHolder.nameText.getContext();

        // With a header, adapter position 3 maps to vaults[2].
        int albumPosition = hasHeader() ? position - 1 : position;
        final MediaModel.Album album = vaults.get(albumPosition);

        albumViewHolder.nameText.setText(album.name);
        albumViewHolder.countText.setText(album.stats.photoCount + "");

        albumViewHolder.iconView.setVisibility(album.isSystemAlbum() ? View.GONE : View.VISIBLE);
        albumViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than kept from bind time, so an album
                // moved by dragging still opens its current entry; NO_POSITION, when the holder
                // has no position, is ignored.
                int adapterPosition = albumViewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                openVaultInfo(itemContext, hasHeader() ? adapterPosition - 1 : adapterPosition);
            }
        });

        // vaultType 0 shows the album icon; any other value shows the folder icon.
        albumViewHolder.iconView.setImageResource(album.vaultType == 0 ? R.drawable.al_ic_album : R.drawable.al_ic_folder);

        albumViewHolder.coverView.bindInfo(CoverFactory.create(context, album), true);
        // When the cover reports a changed album, the name and count are refreshed from it without
        // a rebind.
        albumViewHolder.coverView.setCoverInfoChangedListener(new CoverItemView.CoverInfoListener() {
            @Override
            public void onCoverInfoChanged(MediaModel.Album changedAlbum) {
                albumViewHolder.nameText.setText(changedAlbum.name);
                albumViewHolder.countText.setText(changedAlbum.stats.photoCount + "");
            }
        });

        // 99 is the "add" entry
        if (album.albumId == 99L) {
            // This runs after the system-album check above, so for the add tile it overrides the
            // icon's visibility.
            albumViewHolder.iconView.setVisibility(View.GONE);
            albumViewHolder.countText.setVisibility(View.GONE);

            albumViewHolder.coverView.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
        } else {
            albumViewHolder.countText.setVisibility(View.VISIBLE);
            // Clearing the listener stops a holder recycled from the add tile from still calling
            // onAddClick.
            albumViewHolder.coverView.setItemClickListener(null);
        }

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) albumViewHolder.container.getLayoutParams();
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.main_margin);
        // Albums at odd list indices get a right margin: index 1 gives (1 + 1) % 2 == 0 and so the
        // margin, while index 0 gives 1 and so none.
        layoutParams.rightMargin = (albumPosition + 1) % 2 == 0 ? margin : 0;
        albumViewHolder.container.setLayoutParams(layoutParams);
    }

    private void openVaultInfo(Context context, int position) {
        Intent intent = new Intent(context, VaultInfoActivity.class);
        intent.putExtra("key_vault_id", getVault(position).albumId);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and the header adds one, so a header with no albums gives
        // 1.
        return (vaults == null ? 0 : vaults.size()) + (hasHeader() ? 1 : 0);
    }

    @Override
    public boolean onCheckCanStartDrag(AlbumViewHolder holder, int position, int newX, int newY) {
        // With a header, position 0 is the header, which is never draggable.
        if (hasHeader() && position == 0) {
            return false;
        }

        MediaModel.Album album = vaults.get(hasHeader() ? position - 1 : position);
        // Albums 100 and 99 stay in place; any other album can be dragged.
        return album.albumId != 100L && album.albumId != 99L;
    }

    @Override
    public void onMoveItem(final int fromPosition, int toPosition) {
        // Both adapter positions become list indices by removing the header offset.
        int from = fromPosition - (hasHeader() ? 1 : 0);
        int to = toPosition - (hasHeader() ? 1 : 0);

        if (to == -1) return;// dropped on the header

        MediaModel.Album fromAlbum = getVaultAt(from);
        MediaModel.Album toAlbum = getVaultAt(to);

        List<MediaModel.Album> movedAlbums = new ArrayList<>();
        movedAlbums.add(fromAlbum);

        // from takes to's sortIndex. The albums after from up to and including to shift by one
        // toward from's old place.
        fromAlbum.sortIndex = toAlbum.sortIndex;

        // Example with sortIndex values 10, 11, 12, 13 at indices 0 to 3, from=1 and to=3: album 1
        // takes 13, album 3 drops to 12 and album 2 to 11, giving 10, 13, 11, 12 before the sort;
        // movedAlbums holds albums 1, 3 and 2.
        if (from < to) {
            for (int i = to; i > from; i--) {
                MediaModel.Album album = getVaultAt(i);
                album.sortIndex--;
                movedAlbums.add(album);
            }
        }

        // Moving up with the same values, from=3 and to=1: album 3 takes 11, and albums 1 and 2
        // rise to 12 and 13.
        if (from > to) {
            for (int i = to; i < from; i++) {
                MediaModel.Album album = getVaultAt(i);
                album.sortIndex++;
                movedAlbums.add(album);
            }
        }

        // The albums are reordered by Album's natural ordering; the trailing add tile stays last.
        // Only the albums whose sortIndex changed are persisted.
        Collections.sort(vaults.subList(0, vaults.size() - 1));
        AlbumDao.updateAlbumOrder(context, movedAlbums);
    }

    @Override
    public boolean onCheckCanDrop(int fromPosition, int toPosition) {
        // Neither the header, album 100 nor the add tile 99 can be a drop target.
        if (hasHeader() && toPosition == 0) {
            return false;
        }

        MediaModel.Album album = vaults.get(hasHeader() ? toPosition - 1 : toPosition);
        return album.albumId != 100L && album.albumId != 99L;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(AlbumViewHolder holder, int position) {
        return null;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }

        // Album positions are converted before calling the base adapter, whose default returns the
        // same type for every album.
        return super.getItemViewType(hasHeader() ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        // The header's id is -1; album ids are the stable ids, so they must be unique across
        // vaults.
        return hasHeader() && position == 0 ? -1 : vaults.get(hasHeader() ? position - 1 : position).albumId;
    }

    public MediaModel.Album getVaultAt(int position) {
        return vaults.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a GridLayoutManager; any other layout manager is
        // left as it is.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes FULL_SPAN columns and each album one, so albums pair up
                    // below the header.
                    int type = getItemViewType(position);
                    // header span
                    return  type != TYPE_HEADER ? 1 : FULL_SPAN;
                }
            });
        }
    }

    public void setAddClickListener(AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public interface AddClickListener {
        void onAddClick();
    }

    class AlbumViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder {
        public CoverItemView coverView;
        public TextView nameText, countText;
        public ImageView iconView;
        public View container;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.coverItemView);
            nameText = itemView.findViewById(R.id.albumNameTV);
            countText = itemView.findViewById(R.id.albumFileCountTV);
            iconView = itemView.findViewById(R.id.albumInfoIV);
            container = itemView.findViewById(R.id.item_container);
            setCoverSize(coverView);
        }

        private void setCoverSize(View photo) {
            Context context = itemView.getContext();
            int widthPixels = AppHelper.getScreenWidth(context);
            // The cover square is half the screen width left after two main margins, e.g. 1080 - 2
            // * 16 = 1048 gives 524 px; integer division drops any remainder.
            widthPixels -= VaultAdapter.this.context.getResources().getDimensionPixelOffset(R.dimen.main_margin) * 2;

            int width = widthPixels / 2;
            ViewGroup.LayoutParams layoutParams = photo.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            photo.setLayoutParams(layoutParams);
        }
    }

    private boolean hasHeader() {
        // The header exists exactly when a header view is set, and every position conversion in
        // this adapter depends on this.
        return headerView != null;
    }
}
