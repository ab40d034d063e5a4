/*
 * Tests two AlbumDao rules against the real provider. The purge test trashes two imported images
 * and backdates every item's delete_time by eight days through the content resolver. It restores
 * back.png to Trips and runs removeOvertimeItems. The trash must then be empty, the restored file
 * must survive, and the other file must be deleted from disk. The level test raises Papers' level
 * to 2 directly. getMaxLevelByNames must return the highest level among the albums whose names
 * match, and -1 when no name matches.
 */
package com.elrolix.secret.vault.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.vault.TestImports;
import com.elrolix.secret.vault.VaultTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumDaoRulesTest {

    /**
     * 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms, one day past the seven days in the purge test's
     * name.
     */
    private static final long EIGHT_DAYS = 8L * 24 * 60 * 60 * 1000;

    /**
     * The application serves as the context for every call; no activity is needed.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        VaultTestSupport.setUpProvider();
    }

    @Test
    public void purgeRemovesOnlyItemsTrashedOverSevenDaysAgoWithTheirFiles() throws Exception {
        final MediaModel.Album trips = VaultTestSupport.createAlbum(app, "Trips", 0);
        final MediaModel.Album trash = new MediaModel.Album();
        trash.albumId = 100;
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        List<MediaModel.MediaItem> items = TestImports.importInto(app, trips, Arrays.asList(
                VaultTestSupport.image(dir, "old.png").getPath(), VaultTestSupport.image(dir, "back.png").getPath()));
        AlbumDao.moveItemsToTrash(app, items);
        // The test waits until both rows are in trash album 100 before backdating them.
        VaultTestSupport.await(() -> AlbumDao.getItemsInAlbum(app, trash, 0).size() == 2);
        // Both were trashed eight days ago; "back.png" was restored since.
        ContentValues old = new ContentValues();
        old.put("delete_time", System.currentTimeMillis() - EIGHT_DAYS);
        // A null selection updates every item row; at this point both rows are in the trash.
        app.getContentResolver().update(VaultItemContract.CONTENT_URI, old, null, null);
        // The rows are picked by name because the import does not fix their order.
        final MediaModel.MediaItem restored = "back.png".equals(items.get(0).fileName) ? items.get(0) : items.get(1);
        final MediaModel.MediaItem purged = restored == items.get(0) ? items.get(1) : items.get(0);
        // Restored after the backdating, so back.png carries an old delete time but is out of the
        // trash when the purge runs.
        AlbumDao.moveItemsToAlbum(app, Collections.singletonList(restored), trips.albumId);
        VaultTestSupport.await(() -> AlbumDao.getItemsInAlbum(app, trips, 0).size() == 1);

        AlbumDao.removeOvertimeItems(app);
        // The purge is asynchronous, and an empty trash means it has finished.
        VaultTestSupport.await(() -> AlbumDao.getItemsInAlbum(app, trash, 0).isEmpty());

        assertEquals(1, AlbumDao.getItemsInAlbum(app, trips, 0).size());
        assertTrue(new File(restored.filePath).exists());
        // The purge removes the vault file as well as the row.
        assertFalse(new File(purged.filePath).exists());
    }

    @Test
    public void maxLevelByNamesMatchesAnyOfTheNames() {
        VaultTestSupport.createAlbum(app, "Trips", 0);
        VaultTestSupport.createAlbum(app, "Papers", 1);
        ContentValues higher = new ContentValues();
        higher.put("level", 2);
        // Written straight through the provider to give the two albums different levels.
        app.getContentResolver().update(VaultContract.CONTENT_URI, higher, "name=?", new String[]{"Papers"});

        // Both names match, so the result is the larger level, which is Papers' 2.
        assertEquals(2, AlbumDao.getMaxLevelByNames(app, new HashSet<>(Arrays.asList("Trips", "Papers"))));
        // Neither name belongs to an album, which yields -1.
        assertEquals(-1, AlbumDao.getMaxLevelByNames(app, new HashSet<>(Arrays.asList("Nothing", "Else"))));
    }
}
