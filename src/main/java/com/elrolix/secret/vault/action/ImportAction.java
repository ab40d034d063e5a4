/*
 * Copies files from device storage into a vault album and records each one in the album database.
 * importFromStorage checks the storage right and free space, arms a delayed progress dialog, and
 * calls importFiles. importFiles starts one importOne task per path and waits on a CountDownLatch
 * before reporting the batch on the main thread. showImportResult then either summarizes failures
 * or, when auto-delete is off, offers to delete the originals through deleteAfterImport. The
 * auto-delete choice lives in Preferences and is read both during each copy and when the result is
 * shown.
 */
package com.elrolix.secret.vault.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.dialog.ImportStatusDialog;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.FileUtils;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.base.util.StorageUtils;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.utils.CodeUtils;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.MediaUtils;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.AppMediaHelper;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class ImportAction
{
    /**
     * importFromStorage casts this to Activity, so callers of that method must pass an Activity.
     */
    Context context;
    /**
     * Created by each importFromStorage run and cleared once dismissed.
     */
    ImportStatusDialog progressDialog;
    /**
     * Destination album: its albumId selects the target directory, and the album is passed to
     * AlbumDao.insertItem.
     */
    private MediaModel.Album album;
    // the delete-after-import prompt is offered only once per process
    private static boolean autoDeleteAsked = true;

    public ImportAction(Context context, MediaModel.Album album) {
        this.context = context;
        this.album = album;
    }


    /**
     * Bound to the Looper of the thread that constructs ImportAction; the delayed message shows
     * progressDialog.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            progressDialog.show();
        }
    };

    /**
     * Nothing happens until the storage right is granted. ensureFreeSpace is checked against the
     * combined size of all paths, and a false result stops the import before any dialog or copy.
     */
    public void importFromStorage(final List<String> paths, final ImportCompleteListener listener)
    {
        RightChecker.checkOrPrompt((Activity) context, RightChecker.RightType.STORAGE, new RightChecker.RightCallbackAdapter()
        {
            @Override
            public void onGranted()
            {
                if (!StorageUtils.ensureFreeSpace(context, StorageUtils.getTotalFileSize(paths))) {
                    return;
                }

                progressDialog = new ImportStatusDialog(context);
                // Starts at 0 of paths.size() while still hidden, so the text is right if the
                // delayed message fires.
                progressDialog.showRemainingItems(0, paths.size());
                // the progress dialog only appears if the import outlasts the delay
                handler.sendEmptyMessageDelayed(0, 500);

                importFiles(paths, new ImportProgressListener()
                {
                    // Counts every finished file, success or failure, though the count is shown
                    // only while the dialog is visible.
                    private int count = 0;

                    @Override
                    public void onFileStart(File file)
                    {
                        String title = context.getString(R.string.importing_items, file.getName());
                        progressDialog.showTitle(title);
                    }

                    @Override
                    public void onFileDone(File file, MediaModel.MediaItem target, boolean success)
                    {
                        // onFileImported receives the vault copy and its new database item;
                        // failures are not reported through it.
                        if (success && target != null && listener != null) {
                            listener.onFileImported(file, target);
                        }
                        count++;
                        if (progressDialog.isShowing()) {
                            progressDialog.showRemainingItems(count, paths.size());
                        }
                    }

                    @Override
                    public void onAllDone(List<File> success, List<File> failed)
                    {
                        // The pending message is removed first, so an import that ends within 500
                        // ms never shows the progress dialog.
                        handler.removeMessages(0);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // onImported is reported here, once for every run.
                        if (listener != null) {
                            // The list holds Files for the source paths, not the vault copies.
                            listener.onImported(success);
                        }

                        showImportResult(success, failed, listener);
                    }
                });
            }
        });
    }

    /**
     * Any failure shows a count dialog: all-failed runs use cannot_import, mixed runs use
     * cannot_import_mul. For example, 5 paths with 2 failures give 3 and 2. With no failures and
     * auto-delete off, the delete prompt follows. With auto-delete on, the sources were already
     * removed during the copy, so nothing is shown.
     */
    private void showImportResult(final List<File> success, final List<File> failed,
                                  final ImportCompleteListener listener)
    {
        if (failed != null && failed.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.import_failed);
            String message = context.getString(R.string.cannot_import,
                                                  failed.size());
            if (success != null && success.size() > 0) {
                message = context.getString(R.string.cannot_import_mul,
                                            success.size(), failed.size());
            }
            builder.setMessage(message);
            builder.setNegativeButton(R.string.i_know, null);
            AlertDialog dialog = builder.show();
            DialogUtils.adjustLineSpacing(dialog);

        } else if (!isAutoDelete()) {
            askDeleteAfterImport(success, listener);
        }
    }

    /**
     * Asks whether to delete the imported originals; the dialog text includes how many files were
     * imported.
     */
    private void askDeleteAfterImport(final List<File> files, final ImportCompleteListener listener)
    {
        if (!autoDeleteAsked) {
            return;
        }

        final View view = LayoutInflater.from(context).inflate(
                R.layout.al_delete_after_import_dlg, null);
        TextView autoDeleteTV = view.findViewById(R.id.autoDeleteTV);
        autoDeleteTV.setText(context.getString(R.string.import_complete_delete_from_camera_roll, files.size()));

        CheckBox autoDeleteCB = view.findViewById(R.id.autoDeleteCB);
        // The preference is written on every toggle, apart from OK or Cancel, so ticking the box
        // and pressing Cancel still turns auto-delete on for later imports.
        autoDeleteCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Preferences.putBoolean(context.getString(R.string.nt_key_auto_delete), isChecked);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // OK deletes the originals; Cancel leaves them in place.
                deleteAfterImport(view.getContext(), files, listener);
            }
        });
        AlertDialog dialog = builder.show();
        DialogUtils.adjustLineSpacing(dialog);
        // Cleared right after the dialog is shown, whichever button is later pressed, so later
        // imports return at the check above.
        autoDeleteAsked = false;
    }

    /**
     * In a SafeExecutor task, clears related app records via saveToMediaStore and deletes each
     * file through MediaUtils. It then reports onDeleted on the main thread with the same list.
     */
    private void deleteAfterImport(final Context context, final List<File> files,
                                   final ImportCompleteListener listener)
    {
        SafeExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Face data and app media entries are cleared before the files themselves are
                // deleted.
                saveToMediaStore(context, files);
                for (File file : files) {
                    MediaUtils.deleteFile(context, file.getAbsolutePath());
                }
                AppHelper.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (listener != null) {
                            listener.onDeleted(files);
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up the ids for the files, removes their device face data, then removes the
     * app's media entries for the same files.
     */
    private void saveToMediaStore(Context context, List<File> files)
    {
        List<Long> ids = MediaFileQuery.findIdsByFiles(context, files);
        FaceDataDb.deleteFacePhotos(context, ids, AlbumConstants.SOURCE_DEVICE_VALUE);

        AppMediaHelper.deleteByFiles(context, files);
    }

    /**
     * Returns without any callback for a null or empty list. Otherwise one SafeExecutor task
     * starts an importOne per path and waits on a latch sized to the path count, so onAllDone is
     * posted only after every path has counted down.
     */
    public void importFiles(final List<String> paths, final ImportProgressListener listener)
    {
        if (paths == null || paths.size() == 0) {
            return;
        }

        SafeExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final CountDownLatch latch = new CountDownLatch(paths.size());
                // Thread-safe lists, because concurrently running importOne tasks add source Files
                // to them.
                final List<File> success = new CopyOnWriteArrayList<>();
                final List<File> failed = new CopyOnWriteArrayList<>();
                for (String path : paths) {
                    // A null or empty path becomes File(""), which avoids the NullPointerException
                    // from new File(null) and still goes through a copy attempt.
                    final File file = new File(TextUtils.isEmpty(path) ? "" : path);
                    if (listener != null) {
                        AppHelper.runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                listener.onFileStart(file);
                            }
                        });
                    }

                    importOne(file, new ImportFileCallback()
                    {
                        @Override
                        public void onFileCopied(final File source, final File target, final MediaModel.MediaItem item)
                        {
                            success.add(source);
                            if (listener != null) {
                                AppHelper.runOnMainThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Success reports the vault copy to onFileDone, while the
                                        // success list itself stores the source.
                                        listener.onFileDone(target, item, true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onImportFailed(final File source)
                        {
                            failed.add(source);
                            if (listener != null) {
                                AppHelper.runOnMainThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Failure reports the source file with a null item.
                                        listener.onFileDone(source, null, false);
                                    }
                                });
                            }
                        }
                    }, latch);
                }
                // An interrupt stops the wait early, and onAllDone is still posted with the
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
                            listener.onAllDone(success, failed);
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies one source in its own SafeExecutor task. A failed copy reports onImportFailed and
     * returns, and the finally block counts down the latch on every exit, exceptions included.
     */
    private void importOne(final File source, final ImportFileCallback callback,
                           final CountDownLatch latch)
    {
        SafeExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    String sourcePath = source.getAbsolutePath();
                    // The type from FileTypeDetector.getFileType on the source picks the target
                    // directory, whether a video duration is read, and the media type.
                    String extension = FileTypeDetector.getFileType(context, sourcePath);
                    File target = new File(buildTargetPath(source, extension));
                    if (!FileUtils.copyFile(source, target)) {
                        callback.onImportFailed(source);
                        return;
                    }

                    MediaModel.MediaItem dbItem = new MediaModel.MediaItem();
                    dbItem.fileName = target.getName();
                    dbItem.filePath = target.getAbsolutePath();
                    if (FileTypeDetector.isVideoPath(extension)) {
                        dbItem.duration = MediaUtils.getVideoDuration(context, target.getAbsolutePath());
                    }
                    dbItem.extension = extension;
                    // The md5 is computed from the copied vault file, not the source.
                    dbItem.md5 = CodeUtils.encodeFile(new File(dbItem.filePath));
                    dbItem.dateTaken = MediaFileQuery.getDateTaken(context, sourcePath);
                    dbItem.importTime = System.currentTimeMillis();
                    dbItem.fileSize = target.length();
                    dbItem.mediaType = AlbumFileUtils.getMediaType(extension);
                    // The insert happens before onFileCopied, so the callback's item already
                    // carries its mediaId.
                    dbItem.mediaId = AlbumDao.insertItem(context, dbItem, album, AccountState.current.level);

                    callback.onFileCopied(source, target, dbItem);
                    // With auto-delete on, the original is removed right after its copy is
                    // recorded, which is why showImportResult skips the prompt in that case.
                    if (isAutoDelete()) {
                        MediaUtils.deleteFile(context, source.getAbsolutePath());
                    }

                } finally {
                    latch.countDown();
                }
            }
        });
    }

    /**
     * Builds a free path in the album's directory for the extension. A taken name gets a counter
     * before its last dot: photo.jpg becomes photo1.jpg, then photo2.jpg. A name with no dot, or
     * only a leading dot, gets the counter at the end plus the detected extension, so notes with
     * txt becomes notes1.txt.
     */
    private String buildTargetPath(File source, String extension)
    {
        String path = AlbumFileUtils.getExportDirectory(context, extension, album.albumId);
        String filePath = source.getAbsolutePath();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            String sourceName = file.getName();
            int index = sourceName.lastIndexOf(".");
            File target = new File(path, file.getName());
            int rename = 1;
            // The first candidate keeps the source name unchanged; the loop runs only while that
            // name is taken.
            while (target.exists()) {
                String newName;
                if (index > 0) {
                    newName = sourceName.substring(0, index) + rename
                            + sourceName.substring(index, sourceName.length());

                } else {
                    newName = sourceName + rename + "." + extension;
                }

                target = new File(path, newName);
                rename++;
            }
            return target.getAbsolutePath();
        } else {
            // When the absolute path is empty, the name is CodeUtils.encode of the source string
            // plus the current time, with the extension appended when there is one.
            path = path + File.separator + CodeUtils.encode(source.toString() + System.currentTimeMillis());
            if (!TextUtils.isEmpty(extension)) {
                path = path + "." + extension;
            }
        }
        return path;
    }

    /**
     * Defaults to false when never set; the checkbox in askDeleteAfterImport writes the same key.
     */
    private boolean isAutoDelete()
    {
        return Preferences.getBoolean(context.getString(R.string.nt_key_auto_delete), false);
    }

    /**
     * Caller callbacks, all run on the main thread. onFileImported fires per successful copy,
     * onImported once per finished batch, and onDeleted after OK in the delete prompt.
     */
    public interface ImportCompleteListener
    {
        void onImported(List<File> files);

        void onFileImported(File file, MediaModel.MediaItem item);

        void onDeleted(List<File> files);
    }

    /**
     * Progress events from importFiles, each posted through AppHelper.runOnMainThread.
     */
    public interface ImportProgressListener
    {
        void onFileStart(File file);

        void onFileDone(File file, MediaModel.MediaItem item, boolean success);

        void onAllDone(List<File> success, List<File> failed);
    }

    /**
     * Per-path result from importOne, called on that task before the latch counts down.
     */
    interface ImportFileCallback
    {
        void onFileCopied(File source, File target, MediaModel.MediaItem item);

        void onImportFailed(File source);
    }
}
