/*
 * Checks the round trip through the trash. A PNG is imported into Trips and trashed through
 * TrashAction by clicking the confirm view of its dialog. The test waits until Trips is empty,
 * then reads the item from the trash album with id 100 and checks that deleteTime is set. Moving
 * the item back with AlbumDao.moveItemsToAlbum must reset deleteTime to 0 and keep the vault file
 * on disk.
 */
package com.elrolix.secret.vault.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.TestImports;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrashActionTest {

    /**
     * Context for the DAO calls and host of the confirmation dialog.
     */
    private Activity activity;

    @Before
    public void setUp() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        VaultTestSupport.setUpProvider();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void trashedItemLeavesTheAlbumAndComesBackOnRestore() throws Exception {
        final MediaModel.Album trips = VaultTestSupport.createAlbum(activity, "Trips", 0);
        // The trash album is reached by id 100; this object carries only that id and is never
        // inserted.
        final MediaModel.Album trash = new MediaModel.Album();
        trash.albumId = 100;
        File hill = VaultTestSupport.image(new File(Environment.getExternalStorageDirectory(), "DCIM"), "hill.png");
        MediaModel.MediaItem item = TestImports.importInto(activity, trips,
                Collections.singletonList(hill.getPath())).get(0);

        // null is passed as the listener; the effect is checked through AlbumDao instead.
        new TrashAction(activity, item).trash(null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clicking actionView confirms the trash; until then the item stays in Trips.
        confirm.findViewById(R.id.actionView).performClick();
        VaultTestSupport.await(() -> AlbumDao.getItemsInAlbum(activity, trips, 0).isEmpty());
        // The one imported item is the only entry expected in the trash.
        MediaModel.MediaItem trashed = AlbumDao.getItemsInAlbum(activity, trash, 0).get(0);
        assertTrue(trashed.deleteTime > 0);

        // Restoring is a move out of the trash album.
        AlbumDao.moveItemsToAlbum(activity, Collections.singletonList(trashed), trips.albumId);
        // The move back runs asynchronously, so the test waits for Trips to show the item again.
        VaultTestSupport.await(() -> AlbumDao.getItemsInAlbum(activity, trips, 0).size() == 1);
        assertEquals(0, AlbumDao.getItemsInAlbum(activity, trips, 0).get(0).deleteTime);
        // Trashing and restoring keep the same vault file.
        assertTrue(new File(trashed.filePath).exists());
    }
}
