/*
 * Screen listing the albums that can be chosen for backup. In onCreate, the album list for the
 * current account level is loaded once, filtered, and handed to a BackupFolderAdapter in a
 * vertical RecyclerView. The list is not reloaded afterwards.
 */
package com.elrolix.secret.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.setting.adapter.BackupFolderAdapter;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class BackupFolderActivity extends ToolbarActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private BackupFolderAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_folder_activity);
        setToolbarTitleRes(R.string.backup_folder);

        initRecyclerView();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        // The list is built only here, so albums added while this screen is open won't appear
        // until it is reopened.
        adapter = new BackupFolderAdapter(loadBackupFolders());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private List<MediaModel.Album> loadBackupFolders() {
        List<MediaModel.Album> syncFolders = new ArrayList<>();

        // Albums are fetched for the current account's level; an empty result gives the adapter an
        // empty list.
        for (MediaModel.Album album : AlbumDao.getAlbums(this, AccountState.current.level)) {
            // album 100 is never offered for backup
            if (album.albumId == 100L) {
                continue;
            }

            // Only albums with vaultType 0 or 1 are listed; every other value is left out.
            if (album.vaultType == 0 || album.vaultType == 1) {
                syncFolders.add(album);
            }
        }

        return syncFolders;
    }
}
