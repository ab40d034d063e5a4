package com.elrolix.secret.albums.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elrolix.secret.albums.adapter.AlbumSelectAdapter;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.vault.action.MoveToAlbumAction;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the photo albums (vaultType 0) for picking a move or import target. The album the items
 * come from is masked by the adapter. The selection listener is handed on to the adapter.
 */
public class AlbumSelectDialog extends ActionSheetDialog {

    private AlbumSelectAdapter adapter;

    public AlbumSelectDialog(@NonNull Context context, long srcAlbumId) {
        super(context);
        setContentView(R.layout.al_album_select_dialog);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The adapter inserts its header into this list, so it must be a fresh mutable one.
        adapter = new AlbumSelectAdapter(context, photoAlbums(), this, srcAlbumId);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private List<MediaModel.Album> photoAlbums() {
        List<MediaModel.Album> albums = new ArrayList<>();
        for (MediaModel.Album album : AlbumDao.getVisibleAlbums(getContext(), AccountState.current.level, false)) {
            if (album.vaultType == 0) {
                albums.add(album);
            }
        }
        return albums;
    }

    @Override
    public void onItemSelected(MoveToAlbumAction.AlbumSelectListener listener) {
        adapter.setAlbumSelectListener(listener);
    }
}
