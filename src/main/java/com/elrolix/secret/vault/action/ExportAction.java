/*
 * Exports vault media items out of the app after the user confirms, and can also delete them from
 * the vault. export shows the confirmation, and runExport arms a progress dialog that appears only
 * after a delay. exportAll then hands each item to exportOne while a CountDownLatch waits for all
 * of them. Per-file and final results come back on the main thread through ExportProgressListener.
 * runExport turns them into ExportListener calls or a failure summary. The handler, the item list
 * and exportDialog are shared by these steps, and each runExport call replaces exportDialog.
 */
package com.elrolix.secret.vault.action;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.dialog.ImportStatusDialog;
import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class ExportAction extends BaseVaultAction
{
    /**
     * The single-item constructor wraps its item in a new list; the list constructor keeps the
     * caller's list as given.
     */
    private List<MediaModel.MediaItem> items;
    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so ExportAction
     * must be created on a Looper thread. Its only job is to show exportDialog when the delayed
     * message fires.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            exportDialog.show();
        }
    };
    /**
     * Created anew by each runExport and set to null once it is dismissed after completion.
     */
    private ImportStatusDialog exportDialog;

    public ExportAction(Context context, MediaModel.MediaItem item)
    {
        super(context);
        items = new ArrayList<>();
        items.add(item);
    }

    public ExportAction(Context context, List<MediaModel.MediaItem> items)
    {
        super(context);
        this.items = items;
    }

    /**
     * Returns silently for a null or empty list, so the listener is never called in that case.
     * Otherwise it shows the confirmation: Cancel ends here and OK starts runExport.
     */
    public void export(final ExportListener listener)
    {
        if (items == null || items.size() == 0) {
            return;
        }

        final View view = LayoutInflater.from(context).inflate(R.layout.al_export_dlg, null);
        TextView tipTV = view.findViewById(R.id.tipTV);
        tipTV.setText(buildConfirmText());

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setTitle(R.string.dlg_title_info);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The checkbox is read when OK is pressed, so its state at that moment decides
                // whether exported items are removed from the vault.
                CheckBox autoDelete = view.findViewById(R.id.autoDelete);
                runExport(listener, autoDelete.isChecked());
            }
        });

        AlertDialog dialog = builder.show();
        DialogUtils.adjustLineSpacing(dialog);
    }

    /**
     * Sets up the progress UI and bridges ExportProgressListener events to the caller's
     * ExportListener, carrying the autoDelete choice along.
     */
    private void runExport(final ExportListener listener, final boolean autoDelete)
    {
        exportDialog = new ImportStatusDialog(context);
        // Primes the hidden dialog with 0 of N, so the text is already correct if the delayed
        // message fires.
        exportDialog.showRemainingItems(0, items.size());
        // the progress dialog only appears if the export outlasts the delay
        handler.sendEmptyMessageDelayed(0, 500);

        exportAll(items, new ExportProgressListener()
        {
            int count = 0;
            @Override
            public void onExportAll(List<File> success, List<File> failed)
            {
                // The summary or onExportDone comes first. The pending show message is then
                // removed, so an export that ends within 500 ms never shows the progress dialog.
                showExportResult(success, failed, listener, autoDelete);
                handler.removeMessages(0);
                // Only a visible dialog is dismissed and cleared; if it never appeared,
                // exportDialog stays set until the next runExport replaces it.
                if (exportDialog.isShowing()) {
                    exportDialog.dismiss();
                    exportDialog = null;
                }
            }

            @Override
            public void onFileExporting(File target)
            {
                // The title is set even while the dialog is hidden, so it already names a file
                // when the dialog appears.
                String title = context.getString(R.string.exporting_items, target.getName());
                exportDialog.showTitle(title);
            }

            @Override
            public void onExportFile(File target, MediaModel.MediaItem file, boolean success)
            {
                if (listener != null) {
                    listener.onFileExported(target, file, success, autoDelete);
                }
                if (exportDialog.isShowing()) {
                    exportDialog.showRemainingItems(++count, items.size());
                }
            }
        }, autoDelete);
    }

    /**
     * Reports either a failure summary or completion, never both. Any failure shows a dialog with
     * the success and failure counts and skips onExportDone; for example, 3 items with 1 failure
     * show 2 and 1. Only a run with no failures reaches onExportDone.
     */
    private void showExportResult(List<File> success, List<File> failed,
                                  ExportListener listener, boolean autoDelete)
    {
        if (failed != null && failed.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.export_failed);
            String message = context.getString(
                    R.string.export_failed_info, success.size(), failed.size());
            builder.setMessage(message);
            builder.setNegativeButton(R.string.i_know, null);
            AlertDialog dialog = builder.show();
            DialogUtils.adjustLineSpacing(dialog);

        } else {
            if (listener != null) {
                listener.onExportDone(success, autoDelete);
            }
        }
    }

    /**
     * Runs the batch as one SafeExecutor task that starts one exportOne per item. It then blocks
     * on a latch sized to the item count, so onExportAll is posted only after every item has
     * counted down.
     */
    private void exportAll(final List<MediaModel.MediaItem> items,
                           final ExportProgressListener listener,
                           final boolean autoDelete)
    {
        SafeExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Thread-safe lists, because exportOne tasks add to them from their own runnables.
                final List<File> success = new CopyOnWriteArrayList<>();
                final List<File> failed = new CopyOnWriteArrayList<>();
                CountDownLatch latch = new CountDownLatch(items.size());
                // onFileExporting is posted as each item is handed off, not when its copy begins,
                // so the dialog title can run ahead of the real progress.
                for (final MediaModel.MediaItem item : items) {
                    if (listener != null) {
                        AppHelper.runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The same file exportOne uses as the target.
                                listener.onFileExporting(new File(item.filePath));
                            }
                        });
                    }

                    exportOne(item, new ExportFileCallback()
                    {
                        @Override
                        public void onExportSucceeded(final File target, boolean autoDelete)
                        {
                            // The file is added before the latch counts down, so the lists are
                            // complete by the time onExportAll runs.
                            success.add(target);
                            if (listener != null) {
                                AppHelper.runOnMainThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        listener.onExportFile(target, item, true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onExportFailed(final File target)
                        {
                            failed.add(target);
                            if (listener != null) {
                                AppHelper.runOnMainThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Failures pass a null item, so
                                        // ExportListener.onFileExported receives null for file in
                                        // that case.
                                        listener.onExportFile(target, null, false);
                                    }
                                });
                            }
                        }
                    }, latch, autoDelete);
                }
                // An interrupt ends the wait early, and onExportAll is still posted with the
                // results gathered so far.
                try {
                    latch.await();
                } catch (InterruptedException ignored) {
                }

                if (listener != null) {
                    AppHelper.runOnMainThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onExportAll(success, failed);
                        }
                    });
                }
            }
        });
    }

    /**
     * Exports one item in its own SafeExecutor task. The File at item.filePath goes to
     * AlbumFileUtils.exportFile together with the item's extension and duration.
     */
    private void exportOne(final MediaModel.MediaItem item, final ExportFileCallback callback,
                           final CountDownLatch latch, final boolean autoDelete)
    {
        SafeExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    File target = new File(item.filePath);
                    boolean ret = AlbumFileUtils.exportFile(context, target, item.getExtension(),
                                                            item.duration);
                    if (ret) {
                        // With autoDelete on, the vault record is deleted through AlbumDao before
                        // success is reported, and only for exports that returned true.
                        if (autoDelete) {
                            AlbumDao.deleteItem(context, item);
                        }
                        callback.onExportSucceeded(target, autoDelete);
                    } else {
                        callback.onExportFailed(target);
                    }
                } finally {
                    // Counting down in finally keeps exportAll's await from hanging when
                    // exportFile or deleteItem throws; such an item then lands in neither list.
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Picks the photo or document wording: photos when every item is an image or a video. One
     * item gets the singular string, several the plural one with the item count.
     */
    private String buildConfirmText()
    {
        // An empty list would leave isPhoto true, but export returns before this method is
        // reached.
        boolean isPhoto = true;
        for (MediaModel.MediaItem item : items) {
            if (FileTypeDetector.isImagePath(item.extension) ||
                    FileTypeDetector.isVideoPath(item.extension)) {
                continue;
            }
            isPhoto = false;
        }
        String tip = context.getString(isPhoto ? R.string.export_photo_confirm :
                                               R.string.export_document_confirm);

        if (items.size() > 1) {
            tip = context.getString(
                    isPhoto ? R.string.export_photos_confirm
                            : R.string.export_documents_confirm,
                    items.size());
        }

        return tip;
    }

    /**
     * Caller callbacks, all delivered on the main thread. onFileExported fires once per item, and
     * onExportDone fires only when nothing failed.
     */
    public interface ExportListener
    {
        void onFileExported(File target, MediaModel.MediaItem file, boolean success, boolean autoDelete);

        void onExportDone(List<File> success, boolean autoDelete);
    }

    /**
     * Internal progress events from exportAll, each posted through AppHelper.runOnMainThread.
     */
    public interface ExportProgressListener
    {
        void onFileExporting(File target);

        void onExportFile(File target, MediaModel.MediaItem file, boolean success);

        void onExportAll(List<File> success, List<File> failed);
    }

    /**
     * Per-item result from exportOne, called on that task before the latch counts down.
     */
    interface ExportFileCallback
    {
        void onExportFailed(File target);

        void onExportSucceeded(File target, boolean autoDelete);
    }
}
