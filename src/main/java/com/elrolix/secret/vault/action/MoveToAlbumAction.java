/*
 * Moves vault items into another album or folder chosen from a picker dialog. moveTo checks
 * whether the selection is all photos and videos and opens a folder or album picker seeded with
 * the first item's album. On selection it moves every item through AlbumDao, then tells the
 * listener on the main thread.
 */
package com.elrolix.secret.vault.action;

import android.content.Context;

import com.elrolix.secret.albums.dialog.AlbumSelectDialog;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.document.dialog.FolderSelectDialog;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class MoveToAlbumAction extends BaseVaultAction
{
    private List<MediaModel.MediaItem> items;
    /**
     * Picks FolderSelectDialog over AlbumSelectDialog in moveTo.
     */
    private boolean folderMode;

    public MoveToAlbumAction(Context context, MediaModel.MediaItem item, boolean folderMode) {
        super(context);
        items = new ArrayList<>();
        items.add(item);
        this.folderMode = folderMode;
    }


    public MoveToAlbumAction(Context context, List<MediaModel.MediaItem> items, boolean folderMode) {
        super(context);
        this.items = items;
        this.folderMode = folderMode;
    }

    /**
     * Returns silently for a null or empty list, without showing a dialog or calling the listener.
     */
    public void moveTo(final MoveListener listener)
    {
        if (items == null || items.size() == 0) {
            return;
        }

        // True only if every extension is an image or video. The first other type sets it false
        // and stops the scan, so a jpg plus a pdf gives false.
        boolean selectedPhoto = true;
        for (MediaModel.MediaItem item : items) {
            if (!FileTypeDetector.isVideoPath(item.extension) &&
                    !FileTypeDetector.isImagePath(item.extension)) {
                selectedPhoto = false;
                break;
            }
        }

        ActionSheetDialog dialog;
        if (folderMode) {
            // Only the first item's albumId is passed, even when the items come from several
            // albums.
            dialog = new FolderSelectDialog(context, selectedPhoto, items.get(0).albumId);
        } else {
            dialog = new AlbumSelectDialog(context, items.get(0).albumId);
        }

        dialog.onItemSelected(new AlbumSelectListener()
        {
            @Override
            public void onAlbumSelected(final MediaModel.Album album)
            {
                // The move runs on whatever thread calls onAlbumSelected, and onMoved is posted to
                // the main thread after it returns.
                AlbumDao.moveItemsToAlbum(context, items, album.albumId);
                if (listener != null) {
                    AppHelper.runOnMainThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onMoved(album);
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    public interface MoveListener
    {
        void onMoved(MediaModel.Album targetAlbum);
    }

    public interface AlbumSelectListener
    {
        void onAlbumSelected(MediaModel.Album album);
    }
}
