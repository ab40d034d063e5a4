package com.elrolix.secret.albums.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.albums.action.DeleteItemsAction;
import com.elrolix.secret.albums.action.ImportItemsAction;
import com.elrolix.secret.albums.adapter.ThrowbackAdapter;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.vault.action.ActionCallback;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.List;

/**
 * "On this day" in earlier years: one card per device photo with how many years ago it was taken.
 * The lock icon moves the photo into a vault album, the card menu deletes it from the device.
 */
public class DeviceThrowbackPhotoListActivity extends ToolbarActivity
        implements ThrowbackAdapter.OnItemActionListener {

    ThrowbackAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_throwback_list_activity);
        setToolbarTitle(getIntent().getStringExtra("key_title"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ThrowbackAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        loadItems();
    }

    private void loadItems() {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaModel.MediaItem> items =
                        MediaFileQuery.queryMediaByDateRange(DeviceThrowbackPhotoListActivity.this, 0);
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addItems(items);
                        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onShare(final MediaModel.MediaItem item) {
        new ImportItemsAction(this, item).importToAlbum(new ImportItemsAction.ImportCallback() {
            @Override
            public void onImported(List<File> paths) {
                // With auto-delete on, the import has already deleted the original.
                if (!new File(item.filePath).exists()) {
                    adapter.removeItem(item);
                }
            }

            @Override
            public void onSourcesDeleted(List<File> paths) {
                // The original was deleted after the import.
                adapter.removeItem(item);
            }
        });
    }

    @Override
    public void onRemove(final MediaModel.MediaItem item) {
        new DeleteItemsAction(this, item).execute(new ActionCallback() {
            @Override
            public void onDone() {
                adapter.removeItem(item);
            }
        });
    }
}
