package com.elrolix.secret.albums.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.elrolix.secret.albums.adapter.AlbumListAdapter;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

import java.util.List;

/**
 * Grid of the AI albums of the vault (people, places, selfies, ...). Long press drags an album to
 * a new place; the hide/show menu lists every album with a mask to hide or show it, and the
 * confirm item saves the choice.
 */
public class InternalAIAlbumsActivity extends ToolbarActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    protected AlbumListAdapter albumAdapter;
    private RecyclerViewDragDropManager dragDropManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_ai_albums_activity);
        setToolbarTitle(getIntent().getStringExtra("key_title"));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        dragDropManager = new RecyclerViewDragDropManager();
        dragDropManager.setInitiateOnLongPress(true);
        dragDropManager.setInitiateOnMove(false);
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaModel.Album> albums = loadAlbums();
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || dragDropManager == null) {
                            return;
                        }
                        albumAdapter = new AlbumListAdapter(InternalAIAlbumsActivity.this, albums);
                        mRecyclerView.setAdapter(dragDropManager.createWrappedAdapter(albumAdapter));
                        dragDropManager.attachRecyclerView(mRecyclerView);
                        invalidateOptionsMenu();
                    }
                });
            }
        });
    }

    protected List<MediaModel.Album> loadAlbums() {
        return AlbumDao.getInternalAiAlbums(this);
    }

    protected void sendHiddenChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.internal.album.hidden.changed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.al_ai_albums, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean selectMode = albumAdapter != null && albumAdapter.isSelectMode();
        menu.findItem(R.id.hideOrShowItem).setVisible(albumAdapter != null && !selectMode);
        menu.findItem(R.id.downItem).setVisible(selectMode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.hideOrShowItem) {
            albumAdapter.toggleSelectMode();
            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.downItem) {
            albumAdapter.toggleSelectMode();
            AlbumDao.updateAlbumsHidden(this, albumAdapter.getAllAlbums());
            sendHiddenChangedBroadcast();
            invalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves hide/show mode without saving.
        if (albumAdapter != null && albumAdapter.isSelectMode()) {
            albumAdapter.toggleSelectMode();
            invalidateOptionsMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }
        super.onDestroy();
    }
}
