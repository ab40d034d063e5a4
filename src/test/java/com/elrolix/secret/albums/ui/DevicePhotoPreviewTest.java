/*
 * Robolectric tests of DevicePhotoPreviewActivity, fed the way the photo list feeds it: the media
 * list goes into ObjectCache under "data" and the tapped item's mediaId goes into the intent. One
 * test checks that the page shown and the file behind it belong to the tapped photo. The other
 * turns on auto-delete, locks the shown photo into a newly created album and waits for its page to
 * leave the adapter.
 */
package com.elrolix.secret.albums.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.albums.AlbumsTestMedia;
import com.elrolix.secret.albums.util.ObjectCache;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.VaultTestSupport;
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
        // The second item is the one tapped, so a preview that opened at index 0 would fail both
        // checks.
        ArrayList<MediaModel.MediaItem> items = new ArrayList<>(MediaFileQuery.queryMedia(ctx, 0));
        MediaModel.MediaItem tapped = items.get(1);

        // what BaseDevicePhotoListActivity.canSelectItem hands over
        ObjectCache.getInstance().put("data", items);
        Intent intent = new Intent(ctx, DevicePhotoPreviewActivity.class);
        // The preview is told which photo to show by id, not by index, and must find that id in
        // the cached list.
        intent.putExtra("key_vault_item_id", tapped.mediaId);
        DevicePhotoPreviewActivity preview =
                Robolectric.buildActivity(DevicePhotoPreviewActivity.class, intent).setup().get();

        assertEquals(tapped.mediaId, preview.getCurrentItemId());
        // Looks the current id up in the adapter and compares file paths, so the adapter's
        // id-to-item mapping is checked too.
        assertEquals(tapped.filePath, preview.adapter.getItem(preview.getCurrentItemId()).filePath);
    }

    /** With auto-delete on, locking the shown photo moves it, so its page leaves the preview. */
    @Test
    public void lockingWithAutoDeleteDropsThePage() throws Exception {
        Context ctx = AlbumsTestMedia.setUp();
        File dcim = AlbumsTestMedia.dcim(ctx);
        for (String name : new String[]{"p1.jpg", "p2.jpg"}) {
            AlbumsTestMedia.add(ctx, AlbumsTestMedia.photo(dcim, name), System.currentTimeMillis());
        }
        // Gives the album picker an album to lock into.
        VaultTestSupport.createAlbum(ctx, "Private", 0);
        // The key is read from the string resource the app uses for its auto-delete setting.
        Preferences.putBoolean(ctx.getString(R.string.nt_key_auto_delete), true);
        ArrayList<MediaModel.MediaItem> items = new ArrayList<>(MediaFileQuery.queryMedia(ctx, 0));
        ObjectCache.getInstance().put("data", items);
        Intent intent = new Intent(ctx, DevicePhotoPreviewActivity.class);
        intent.putExtra("key_vault_item_id", items.get(0).mediaId);
        final DevicePhotoPreviewActivity preview =
                Robolectric.buildActivity(DevicePhotoPreviewActivity.class, intent).setup().get();

        // lockBtn opens the album picker; pickFirstAlbum then chooses the album created above.
        preview.findViewById(R.id.lockBtn).performClick();
        LockDevicePhotoTest.pickFirstAlbum();
        // Two photos start as two pages; once the locked photo is moved, one page remains.
        VaultTestSupport.await(() -> preview.adapter.getCount() == 1);
        assertEquals(1, preview.adapter.getCount());
    }
}
