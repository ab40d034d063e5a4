/*
 * Checks ImportAction on a mix of good and bad input. Two PNG files and one path that was never
 * written are passed in a single importFiles call. onAllDone must report the two images as
 * successes and the missing path as the only failure. Afterwards the album holds exactly two rows.
 * Each row keeps the original file name and points to an existing copy inside a directory named
 * after the album id.
 */
package com.elrolix.secret.vault.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.elrolix.secret.base.util.AppHelper;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImportActionTest {

    /**
     * Context for the imports and the DAO queries.
     */
    private Activity activity;

    /**
     * The provider must be registered before any album is created or queried through the content
     * resolver.
     */
    @Before
    public void setUp() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        VaultTestSupport.setUpProvider();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void importsTwoImagesAndRefusesTheUnreadableFile() throws Exception {
        MediaModel.Album trips = VaultTestSupport.createAlbum(activity, "Trips", 0);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File beach = VaultTestSupport.image(camera, "beach.png");
        File hill = VaultTestSupport.image(camera, "hill.png");
        // This file is never created, so the import has nothing to read and has to refuse it.
        File missing = new File(camera, "notes.xyz");

        final List<File> done = new ArrayList<>();
        final List<File> refused = new ArrayList<>();
        // The missing path comes last, after both images, so a failure at the end must not undo
        // the earlier successes.
        new ImportAction(activity, trips).importFiles(
                Arrays.asList(beach.getPath(), hill.getPath(), missing.getPath()),
                new ImportAction.ImportProgressListener() {
                    @Override
                    public void onFileStart(File file) {
                    }

                    @Override
                    public void onFileDone(File file, MediaModel.MediaItem item, boolean success) {
                    }

                    @Override
                    public void onAllDone(List<File> success, List<File> failed) {
                        done.addAll(success);
                        refused.addAll(failed);
                    }
                });
        // Waits for all three paths to be accounted for, whether they succeeded or failed.
        VaultTestSupport.await(() -> done.size() + refused.size() == 3);

        assertEquals(2, done.size());
        // Compared as a list, so the missing file must be the one and only failure.
        assertEquals(Arrays.asList(missing), refused);
        List<MediaModel.MediaItem> items = AlbumDao.getItemsInAlbum(activity, trips, 0);
        assertEquals(2, items.size());
        for (MediaModel.MediaItem item : items) {
            // The row keeps the file's name and points at the vault copy, not at the original.
            assertTrue(item.fileName.equals("beach.png") || item.fileName.equals("hill.png"));
            assertTrue(new File(item.filePath).exists());
            // For example, with albumId 5 a valid path ends in /5/beach.png; the copy lives under
            // the album's id rather than in DCIM/Camera.
            assertTrue(item.filePath.endsWith(File.separator + trips.albumId + File.separator + item.fileName));
        }
    }
}
