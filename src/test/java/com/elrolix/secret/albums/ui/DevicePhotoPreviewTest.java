package com.elrolix.secret.albums.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.AlbumsTestMedia;
import com.elrolix.secret.albums.util.ObjectCache;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * The preview opens at the tapped photo and its actions take the photo shown, not the first one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicePhotoPreviewTest {

    @Test
    public void actionsTakeTheShownPhoto() throws Exception {
        Context ctx = AlbumsTestMedia.setUp();
        File dcim = AlbumsTestMedia.dcim(ctx);
        for (String name : new String[]{"p1.jpg", "p2.jpg", "p3.jpg"}) {
            AlbumsTestMedia.add(ctx, AlbumsTestMedia.photo(dcim, name), System.currentTimeMillis());
        }
        ArrayList<MediaModel.MediaItem> items = new ArrayList<>(MediaFileQuery.queryMedia(ctx, 0));
        MediaModel.MediaItem tapped = items.get(1);

        // what BaseDevicePhotoListActivity.canSelectItem hands over
        ObjectCache.getInstance().put("data", items);
        Intent intent = new Intent(ctx, DevicePhotoPreviewActivity.class);
        intent.putExtra("key_vault_item_id", tapped.mediaId);
        DevicePhotoPreviewActivity preview =
                Robolectric.buildActivity(DevicePhotoPreviewActivity.class, intent).setup().get();

        assertEquals(tapped.mediaId, preview.getCurrentItemId());
        assertEquals(tapped.filePath, preview.adapter.getItem(preview.getCurrentItemId()).filePath);
    }
}
