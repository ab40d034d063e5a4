/*
 * Robolectric test of locking and deleting from DeviceAllPhotoListActivity, plus two helpers that
 * DevicePhotoPreviewTest also uses. The test selects beach.jpg, runs the lock action, picks an
 * album in the dialog and waits until AlbumDao lists one item named beach.jpg in it. It then
 * leaves select mode, selects street.jpg, runs delete, confirms the dialog and waits for the file
 * to vanish from disk. layOut gives a RecyclerView a fixed size so its rows are bound, and
 * pickFirstAlbum clicks row 1 of the AlbumSelectDialog.
 */
package com.elrolix.secret.albums.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.albums.AlbumsTestMedia;
import com.elrolix.secret.albums.dialog.AlbumSelectDialog;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A device photo selected in the all-photos list is locked into a vault album (a copy lands in the
 * album), and another one is deleted from the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockDevicePhotoTest {

    /**
     * Measures at exactly 1080 by 1920 pixels and lays out over that area, so the RecyclerView
     * binds its visible rows and findViewHolderForAdapterPosition can return them.
     */
    static void layOut(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Waits for the album picker that a lock opens and picks its first album (row 0 creates one). */
    static void pickFirstAlbum() throws Exception {
        // The picker is shown asynchronously after a lock, so this waits for it to be the latest
        // dialog.
        VaultTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlbumSelectDialog);
        RecyclerView albums = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        layOut(albums);
        // Position 1, because row 0 creates a new album; the click goes to rootView inside the
        // row.
        albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rootView).performClick();
    }

    /** The list position of the file's row (the grid also holds date rows). */
    private static int positionOf(DeviceAllPhotoListActivity list, File file) {
        // Linear scan over adapter rows; if the file is not listed, the AssertionError names it.
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            if (file.getPath().equals(list.adapter.getItem(i).filePath)) {
                return i;
            }
        }
        throw new AssertionError(file + " not listed");
    }

    @Test
    public void lockCopiesThePhotoIntoTheAlbumAndDeleteRemovesIt() throws Exception {
        final Context ctx = AlbumsTestMedia.setUp();
        File dcim = AlbumsTestMedia.dcim(ctx);
        final File beach = AlbumsTestMedia.photo(dcim, "beach.jpg");
        final File street = AlbumsTestMedia.photo(dcim, "street.jpg");
        // The two photos are dated one and five seconds back, so they carry different times.
        AlbumsTestMedia.add(ctx, beach, System.currentTimeMillis() - 1000);
        AlbumsTestMedia.add(ctx, street, System.currentTimeMillis() - 5000);
        final MediaModel.Album album = VaultTestSupport.createAlbum(ctx, "Private", 0);

        Intent intent = new Intent(ctx, DeviceAllPhotoListActivity.class);
        intent.putExtra("key_title", "All photos");
        final DeviceAllPhotoListActivity list =
                Robolectric.buildActivity(DeviceAllPhotoListActivity.class, intent).setup().get();
        // The adapter fills in the background, so the wait comes before any position is looked up.
        VaultTestSupport.await(() -> list.adapter.getItemCount() > 0);

        // Positions come from positionOf because date rows shift photo rows away from their index
        // among the photos.
        list.enterSelectMode(positionOf(list, beach));
        shadowOf(list).clickMenuItem(R.id.action_device_lock);
        pickFirstAlbum();
        // Polls until the album holds exactly one item; the check below then requires its file
        // name to be beach.jpg.
        VaultTestSupport.await(() -> AlbumDao.getItemsInAlbum(ctx, album, 0).size() == 1);
        assertEquals("beach.jpg", new File(AlbumDao.getItemsInAlbum(ctx, album, 0).get(0).filePath).getName());

        // delete the other one from the device
        list.exitSelectMode();
        // Waits for the list to hold rows again after leaving select mode, before positionOf reads
        // it.
        VaultTestSupport.await(() -> list.adapter.getItemCount() > 0);
        list.enterSelectMode(positionOf(list, street));
        shadowOf(list).clickMenuItem(R.id.action_device_delete);
        // The delete action's confirmation is the latest dialog, and actionView inside it
        // confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.actionView).performClick();
        // Deletion is checked on disk, not in the list, and may finish on a background thread.
        VaultTestSupport.await(() -> !street.exists());
        assertFalse(street.exists());
    }
}
