/*
 * Binds a list of albums to cover tiles that show each album's name, an icon for albums whose
 * aiType is 7, and an optional footer view after the last album. setItems sorts the given list in
 * place before a full refresh. A CoverInfoListener on each tile writes renamed titles back into
 * the bound album.
 */
package com.elrolix.secret.albums.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.cover.CoverFactory;
import com.elrolix.secret.cover.ui.CoverItemView;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.Collections;
import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative, so it cannot clash with the other view types, which are the non-negative
     * positions.
     */
    public static final int TYPE_FOOTER = -1;

    private List<MediaModel.Album> items;
    private Context context;
    private View footerView;

    public CoverAdapter(Context context, List<MediaModel.Album> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Sorts the caller's list itself, not a copy, with Album's natural order.
     */
    public void setItems(List<MediaModel.Album> items) {
        this.items = items;
        Collections.sort(this.items);
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == TYPE_FOOTER) {
            // Wraps the footerView passed to setFooterView instead of inflating a layout.
            vh = new RecyclerView.ViewHolder(footerView) {};
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            vh = new CoverViewHolder(inflater.inflate(R.layout.al_ai_item_view, parent, false));
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        final CoverViewHolder vh = (CoverViewHolder) holder;
        // position maps straight into items because the footer comes after them.
        final MediaModel.Album album = items.get(position);
        vh.coverItem.bindInfo(CoverFactory.create(context, album), true);
        vh.groupName.setText(album.name);
        // Reset first because holders are recycled; otherwise a favorite icon could stay on an
        // album whose aiType is not 7.
        vh.icon.setVisibility(View.GONE);
        if (album.aiType == 7) {
            vh.icon.setVisibility(View.VISIBLE);
            vh.icon.setImageResource(R.drawable.al_ic_favorite);
        }

        // The listener is replaced on each bind. It writes the new name into the captured album, so
        // a later rebind shows the renamed title.
        vh.coverItem.setCoverInfoChangedListener(new CoverItemView.CoverInfoListener() {
            @Override
            public void onCoverInfoChanged(MediaModel.Album newAlbum) {
                album.name = newAlbum.name;
                vh.groupName.setText(newAlbum.name);
            }
        });
    }

    private boolean hasFooter() {
        return footerView != null;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position just past the last album: with 5 albums the count is 6 and
        // position 5 is the footer.
        if(hasFooter() && position == items.size()) {
            return TYPE_FOOTER;
        }
        // Each album position returns itself as its view type, so RecyclerView reuses a holder
        // only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size()) + (hasFooter() ? 1: 0);
    }

    class CoverViewHolder extends RecyclerView.ViewHolder {
        public CoverItemView coverItem;
        public TextView groupName;
        public ImageView icon;

        public CoverViewHolder(View itemView) {
            super(itemView);
            coverItem = (CoverItemView) itemView.findViewById(R.id.coverItemView);;
            groupName = (TextView) itemView.findViewById(R.id.groupName);
            icon = (ImageView) itemView.findViewById(R.id.iconIV);

            applySquareSize(coverItem);
        }

        private void applySquareSize(View view) {
            // The screen width divided by 2.7, e.g. 400 px on 1080 px. The cast requires the cover
            // view's parent to be a LinearLayout.
            int length = (int) (AppHelper.getScreenWidth(context)/2.7);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = length;
            layoutParams.height = length;
            view.setLayoutParams(layoutParams);
        }
    }
}
