/*
 * Sorts items into two lists by whether AlbumFileUtils.exportFile returns true for each one.
 * execute moves the work onto SafeExecutor. checkFiles then submits one task per item to the same
 * executor, waits on a latch until all tasks end, and posts both lists to the callback on the main
 * thread.
 */
package com.elrolix.secret.vault.action;

import android.content.Context;

import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FileCheckAction extends BaseVaultAction {
    private List<MediaModel.MediaItem> items;

    public FileCheckAction(Context context, MediaModel.MediaItem items) {
        super(context);
        this.items = new ArrayList<>();
        this.items.add(items);
    }

    public FileCheckAction(Context context, List<MediaModel.MediaItem> items) {
        super(context);
        this.items = items;
    }

    public interface FileCheckCallback {
        void onChecked(List<MediaModel.MediaItem> existedItems, List<MediaModel.MediaItem> nonExistedItems);
    }

    public void execute(final FileCheckCallback callback) {
        // A null list returns without calling the callback; an empty list still reaches it, with
        // two empty lists.
        if (items == null) {
            return;
        }

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkFiles(callback);
            }
        });
    }

    private void checkFiles(final FileCheckCallback callback) {
        final CountDownLatch latch = new CountDownLatch(items.size());

        final List<MediaModel.MediaItem> existedItems = Collections.synchronizedList(new ArrayList<MediaModel.MediaItem>());
        // Synchronized because item tasks add to them concurrently; entries appear in completion
        // order, not input order.
        final List<MediaModel.MediaItem> nonExistedItems = Collections.synchronizedList(new ArrayList<MediaModel.MediaItem>());

        for (final MediaModel.MediaItem item : items) {
            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        File outputFile = new File(item.filePath);
                        if (AlbumFileUtils.exportFile(context, outputFile, item.getExtension(), item.duration)) {
                            existedItems.add(item);
                        } else {
                            nonExistedItems.add(item);
                        }
                    } finally {
                        // Counting down in finally lets await return even when a task throws.
                        latch.countDown();
                    }

                }
            });
        }

        try {
            latch.await();
        } catch (InterruptedException e) {
        }

        // The lists reach the callback only when one was given; the checks run either way.
        if (callback != null) {
            AppHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onChecked(existedItems, nonExistedItems);
                }
            });
        }
    }

}
