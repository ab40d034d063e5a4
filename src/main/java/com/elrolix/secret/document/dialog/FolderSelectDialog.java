/*
 * Shows a list dialog for picking a destination folder. The folders are loaded once in the
 * constructor, filtered to two vault types and put in order, then handed to FolderListAdapter. The
 * mediaOnly flag and the source folder id are passed to the adapter unchanged. The listener for a
 * selection is given to the adapter through onItemSelected.
 */
package com.elrolix.secret.document.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.document.folder.FolderListAdapter;
import com.elrolix.secret.vault.action.MoveToAlbumAction;
import com.elrolix.secret.vault.dialog.ActionSheetDialog;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectDialog extends ActionSheetDialog {

    private LinearLayoutManager layoutManager;

    private FolderListAdapter adapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    public FolderSelectDialog(@NonNull Context context, boolean mediaOnly, long srcFolderId) {
        super(context);
        setContentView(R.layout.al_album_select_dialog);
        // mRecyclerView is only set once bind has run, so the adapter setup must come after it.
        ButterKnife.bind(this);
        // The folder list is taken once; folders changed while the dialog is open will not show
        // up.
        adapter = new FolderListAdapter(context, sortedFolders(), this, mediaOnly, srcFolderId);
        layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    // Folders with status 1 come first, followed by those with status 0.
    private List<MediaModel.Album> sortedFolders() {
        // Visibility depends on the account level held in AccountState.current at the moment of
        // this call.
        List<MediaModel.Album> albums = AlbumDao.getVisibleAlbums(getContext(), AccountState.current.level, false);
        // Albums whose vaultType is neither 1 nor 0 are left out. Within each group the order from
        // getVisibleAlbums is kept.
        List<MediaModel.Album> sortedAlbums = new ArrayList<>();
        // Two passes over the same list: for example types [0:A, 1:B, 2:C, 1:D] give B, D, A.
        for (MediaModel.Album album : albums) {
            if (album.vaultType == 1) {
                sortedAlbums.add(album);
            }
        }
        for (MediaModel.Album album : albums) {
            if (album.vaultType == 0) {
                sortedAlbums.add(album);
            }
        }
        return sortedAlbums;
    }

    @Override
    public void onItemSelected(MoveToAlbumAction.AlbumSelectListener listener) {
        adapter.setAlbumSelectListener(listener);
    }
}
