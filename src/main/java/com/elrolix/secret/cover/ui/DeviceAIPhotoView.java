/*
 * Shows the device AI albums as a horizontal strip. The constructor fills a CoverAdapter with the
 * albums from AlbumDao.getDeviceAiAlbums, filtered by isAccessible, and adds a footer that opens
 * DeviceAIAlbumsActivity with the photos-on-device title. While attached, a local receiver reloads
 * the list when album hidden state or order changes, and each attach that registers it also
 * reloads the list once.
 */
package com.elrolix.secret.cover.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.adapter.CoverAdapter;
import com.elrolix.secret.albums.ui.DeviceAIAlbumsActivity;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceAIPhotoView extends FrameLayout {

    private CoverAdapter adapter;
    private AlbumOrderReceiver receiver;

    public DeviceAIPhotoView(@NonNull Context context) {
        // Delegates with null attributes.
        this(context, null);
    }

    public DeviceAIPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.al_device_ai_view, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new CoverAdapter(context, getShownAlbums());
        // The footer click starts DeviceAIAlbumsActivity with the title under the "key_title"
        // extra.
        adapter.setFooterView(new AlbumFooterView(context, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DeviceAIAlbumsActivity.class);
                intent.putExtra("key_title",
                        getContext().getString(R.string.photos_on_device));
                context.startActivity(intent);
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    private void refreshAlbums() {
        adapter.setItems(getShownAlbums());
    }

    /**
     * Reads albums on the calling thread, keeps the DAO's order and drops those isAccessible
     * rejects.
     */
    private List<MediaModel.Album> getShownAlbums() {
        List<MediaModel.Album> items = new ArrayList<>();
        List<MediaModel.Album> orderedItems = AlbumDao.getDeviceAiAlbums(getContext());
        for (MediaModel.Album item : orderedItems) {
            if (item.isAccessible(getContext())) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach. Both hidden-album changes and order changes rebuild the list.
        if (receiver == null) {
            receiver = new AlbumOrderReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.elrolix.secret.action.device.album.hidden.changed");
            filter.addAction("com.elrolix.secret.action.album.order.changed");
            LocalBroadcastManager.getInstance(getContext())
                                 .registerReceiver(receiver, filter);
            // Reloading here picks up changes broadcast while the view was detached and had no
            // receiver.
            refreshAlbums();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver is released on detach and registered again on the next attach.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                                 .unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Any registered action rebuilds the whole list; the intent contents are not read.
     */
    private class AlbumOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAlbums();
        }
    }
}
