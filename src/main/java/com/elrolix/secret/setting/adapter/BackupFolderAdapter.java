/*
 * Shows albums as rows with a cover, a name, a count line and a switch that turns auto backup on
 * or off for that album. onCreateViewHolder inflates a row and fixes its cover size, and
 * onBindViewHolder fills the row from the album at that position. A tap on the row or on the
 * switch changes the album's autoBackup flag in memory. The switch listener then saves the new
 * value through AlbumDao.
 */
package com.elrolix.secret.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.cover.CoverFactory;
import com.elrolix.secret.cover.ui.CoverItemView;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.List;

public class BackupFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //备份列表
    private List<MediaModel.Album> folders;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from createFolderViewHolder; the adapter has one view
        // type.
        bindFolder((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent, viewType);
    }

    /**
     * The list is kept by reference, so the toggles below change these same album objects.
     */
    public BackupFolderAdapter(List<MediaModel.Album> folders) {
        this.folders = folders;
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false leaves attaching to RecyclerView while still giving the row layout params
        // from the parent.
        return new FolderViewHolder(inflater.inflate(R.layout.backup_folder_item,
                parent, false));
    }

    public void bindFolder(final FolderViewHolder holder, final int position) {
        final Context context = holder.folderSwitch.getContext();
        final MediaModel.Album folder = folders.get(position);
        // Drops the listener bound to the album this row showed before, so setChecked below
        // cannot write the new album's state under the old album's id.
        holder.folderSwitch.setOnCheckedChangeListener(null);
        // This runs while no listener is set, so showing the stored state triggers no save.
        holder.folderSwitch.setChecked(folder.autoBackup);
        holder.nameText.setText(folder.name);
        // otherCount and sharedCount fill the two placeholders of photo_video.
        holder.infoText.setText(context.getString(R.string.photo_video,
                folder.stats.otherCount, folder.stats.sharedCount));
        // When vaultType is 1 the info line is replaced with one that also counts documents.
        if (folder.vaultType == 1) {
            holder.infoText.setText(context.getString(R.string.photo_video_document,
                    folder.stats.otherCount, folder.stats.sharedCount, folder.stats.hiddenCount));
        }
        holder.coverItem.bindInfo(CoverFactory.create(context, folder), false);

        // A row tap flips the flag and moves the switch. The switch listener set below then does
        // the save: autoBackup false, tap, flag true, setChecked(true) fires
        // onCheckedChanged(true), which calls setAlbumAutoBackup(context, albumId, true).
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folder.autoBackup = !folder.autoBackup;
                holder.folderSwitch.setChecked(folder.autoBackup);
            }
        });
        holder.folderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeping the flag on the album makes a later rebind of this row show the same
                // state.
                folder.autoBackup = b;
                AlbumDao.setAlbumAutoBackup(context, folder.albumId, b);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return folders == null ? 0 : folders.size();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        public Switch folderSwitch;
        public CoverItemView coverItem;
        public TextView nameText;
        public TextView infoText;
        public View rootView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            folderSwitch = (Switch) itemView.findViewById(R.id.folderSwitch);
            coverItem = (CoverItemView) itemView.findViewById(R.id.coverItemView);
            nameText = (TextView) itemView.findViewById(R.id.albumNameTV);
            infoText = (TextView) itemView.findViewById(R.id.albumInfoTV);
            rootView = itemView.findViewById(R.id.rootView);
            // Runs once per holder, so reused rows keep the size without doing it again on every
            // bind.
            setCoverSize(coverItem);
        }

        /**
         * Forces a square cover whose side is the album_select_size dimension. The layout params
         * are non-null because the row was inflated with its parent.
         */
        private void setCoverSize(View view) {
            int size = view.getResources().getDimensionPixelSize(R.dimen.album_select_size);
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = size;
            lp.height = size;
            view.setLayoutParams(lp);
        }
    }
}
