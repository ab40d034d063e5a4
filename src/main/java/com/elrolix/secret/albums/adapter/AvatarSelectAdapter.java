/*
 * Shows media items as avatar thumbnails in a three-column grid and loads each picture from its
 * file path with Picasso. The view holder sizes its cell from the screen width once, when it is
 * created, and binding only starts the image load, so cells keep their size across recycling.
 */
package com.elrolix.secret.albums.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrolix.secret.albums.R;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.vault.data.MediaModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AvatarSelectAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MediaModel.MediaItem> avatars;
    /**
     * Both the decode size and the cell width are divided by this column count.
     */
    public static final int COLUMNS = 3;

    public AvatarSelectAdapter(Context context,
            List<MediaModel.MediaItem> avatars) {
        this.context = context;
        this.avatars = avatars;
    }

    @NonNull
    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.al_avatar_select_item, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AvatarViewHolder viewHolder = (AvatarViewHolder) holder;
        MediaModel.MediaItem item = avatars.get(position);
        int screenWidth = AppHelper.getScreenWidth(context);
        // Decodes a square at a third of the screen width and center-crops it; on a 1080-pixel
        // screen that is 360 by 360. The placeholder shows until the load finishes.
        Picasso.get()
                .load(new File(item.filePath))
                .resize(screenWidth / COLUMNS, screenWidth / COLUMNS)
                .placeholder(R.mipmap.defaultPlaceHolder)
                .centerCrop()
                .into(viewHolder.avatarView);
    }

    public MediaModel.MediaItem getItem(int position) {
        return avatars.get(position);
    }

    @Override
    public int getItemCount() {
        return avatars == null ? 0 : avatars.size();
    }

    /**
     * Declared non-static so it can read the adapter's context for the margin dimension.
     */
    public class AvatarViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.imageView);
            setAvatarSize(avatarView);
        }

        private void setAvatarSize(ImageView avatarView) {
            int screenWidth = AppHelper.getScreenWidth(itemView.getContext());
            // The width left after four margins, one on each side of three columns, is split in
            // three; with a 1080-pixel screen and 12-pixel margins that is (1080 - 48) / 3 = 344.
            int itemWidth =
                    (screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.people_margin) * (COLUMNS + 1)) / COLUMNS;
            ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            avatarView.setLayoutParams(layoutParams);
        }

    }
}
