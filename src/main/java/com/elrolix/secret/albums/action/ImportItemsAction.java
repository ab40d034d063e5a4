/*
 * Imports selected media items into an album the user picks. importToAlbum first requests storage
 * permission, then shows an album picker, then passes the items' file paths to ImportAction for
 * the chosen album. It relays ImportAction's batch results to the caller's ImportCallback. Each
 * step starts only from the previous step's callback: onGranted opens the picker, and album
 * selection starts the import.
 */
package com.elrolix.secret.albums.action;

import android.app.Activity;
import android.content.Context;

import com.elrolix.secret.albums.dialog.AlbumSelectDialog;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.vault.action.BaseVaultAction;
import com.elrolix.secret.vault.action.ImportAction;
import com.elrolix.secret.vault.action.MoveToAlbumAction;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportItemsAction extends BaseVaultAction {

    /**
     * Items to import. A null or empty list makes importToAlbum return without prompting.
     */
    private List<MediaModel.MediaItem> items;

    public ImportItemsAction(Context context, MediaModel.MediaItem item) {
        super(context);
        this.items = new ArrayList<MediaModel.MediaItem>();
        this.items.add(item);
    }

    public ImportItemsAction(Context context, List<MediaModel.MediaItem> items) {
        super(context);
        this.items = items;
    }

    public void importToAlbum(final ImportCallback callback) {
        if (items == null || items.size() == 0) {
            return;
        }

        // The context is cast to Activity for the permission prompt, so a non-Activity context
        // throws ClassCastException here.
        RightChecker.checkOrPrompt((Activity) context, RightChecker.RightType.STORAGE, new RightChecker.RightCallbackAdapter() {
            @Override
            public void onGranted() {
                // The picker is given only the first item's album id, even when several items from
                // different albums are imported.
                AlbumSelectDialog dialog = new AlbumSelectDialog(context, items.get(0).albumId);
                dialog.onItemSelected(new MoveToAlbumAction.AlbumSelectListener() {
                    public void onAlbumSelected(MediaModel.Album album) {
                        new ImportAction(context, album).importFromStorage(collectPaths(items), new ImportAction.ImportCompleteListener() {
                            @Override
                            public void onImported(List<File> out) {
                                if (callback != null) {
                                    callback.onImported(out);
                                }
                            }

                            // Per-file progress is ignored. The caller hears only about the whole
                            // batch.
                            @Override
                            public void onFileImported(File file, MediaModel.MediaItem item) {

                            }

                            // Source files that ImportAction reports as deleted are passed on as
                            // onSourcesDeleted.
                            @Override
                            public void onDeleted(List<File> out) {
                                if(callback != null) {
                                    callback.onSourcesDeleted(out);
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Maps items to their file paths in the same order, because ImportAction takes paths rather
     * than items.
     */
    private List<String> collectPaths(List<MediaModel.MediaItem> items) {
        List<String> paths = new ArrayList<String>();
        for (MediaModel.MediaItem item : items) {
            paths.add(item.filePath);
        }
        return paths;
    }

    /**
     * Receives the imported files and, separately, the source files that ImportAction reports as
     * deleted.
     */
    public interface ImportCallback {
        public void onImported(List<File> paths);
        public void onSourcesDeleted(List<File> paths);
    }

}
