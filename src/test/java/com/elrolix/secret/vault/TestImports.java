/*
 * Imports files into an album through ImportAction.importFiles, as the app's import job does, and
 * blocks until the import reports back. The listener gathers both successful and failed files in
 * onAllDone. VaultTestSupport.await then pumps the main looper until that count equals the number
 * of paths given. After that, the album's items are read from AlbumDao.
 */
package com.elrolix.secret.vault;

import android.content.Context;

import com.elrolix.secret.vault.action.ImportAction;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts files into an album the way the import job does (ImportAction.importFiles) and returns the
 * album's items once the copies are recorded.
 */
public final class TestImports {

    private TestImports() {
    }

    public static List<MediaModel.MediaItem> importInto(Context context, final MediaModel.Album album,
                                                        final List<String> paths) throws Exception {
        // Filled on the main looper by onAllDone and read by the await condition below.
        final List<File> finished = new ArrayList<>();
        new ImportAction(context, album).importFiles(paths, new ImportAction.ImportProgressListener() {
            @Override
            public void onFileStart(File file) {
            }

            @Override
            public void onFileDone(File file, MediaModel.MediaItem item, boolean success) {
            }

            @Override
            public void onAllDone(List<File> success, List<File> failed) {
                // Failed files are counted too, so a refused path still ends the wait instead of
                // running await into its 20-second timeout.
                finished.addAll(success);
                finished.addAll(failed);
            }
        });
        VaultTestSupport.await(() -> finished.size() == paths.size());
        // The items come back in whatever order AlbumDao returns them; callers that pass one path
        // take element 0.
        return AlbumDao.getItemsInAlbum(context, album, 0);
    }
}
