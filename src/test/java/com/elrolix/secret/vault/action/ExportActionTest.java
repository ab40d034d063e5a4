/*
 * Checks the export of a single vault photo end to end. It imports a PNG into a photo album, and
 * ExportAction then shows an alert whose tip text must be the singular photo wording. Confirming
 * the alert starts the export. The test waits for onExportDone and checks that a file with the
 * original name sits in the export directory.
 */
package com.elrolix.secret.vault.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.widget.TextView;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.TestImports;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExportActionTest {

    /**
     * The plain activity serves as both the context and the host of the export dialog.
     */
    private Activity activity;

    /**
     * AppHelper is initialised before the provider is set up, and both happen before the activity
     * is built, so the vault code finds them ready.
     */
    @Before
    public void setUp() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        VaultTestSupport.setUpProvider();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void exportsAPhotoBackToThePublicFolderWithPhotoWording() throws Exception {
        MediaModel.Album trips = VaultTestSupport.createAlbum(activity, "Trips", 0);
        // Written with PNG header bytes so that the import treats the file as an image.
        File beach = VaultTestSupport.image(new File(Environment.getExternalStorageDirectory(), "DCIM"), "beach.png");
        MediaModel.MediaItem item = TestImports.importInto(activity, trips,
                Collections.singletonList(beach.getPath())).get(0);

        final List<File> exported = new ArrayList<>();
        // Only onExportDone matters here; its success list is what ends the wait below.
        new ExportAction(activity, item).export(new ExportAction.ExportListener() {
            @Override
            public void onFileExported(File target, MediaModel.MediaItem file, boolean success, boolean autoDelete) {
            }

            @Override
            public void onExportDone(List<File> success, boolean autoDelete) {
                exported.addAll(success);
            }
        });
        // The confirmation is the latest AlertDialog that Robolectric has seen, and it is shown by
        // export() itself.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // One photo: the singular photo wording, not the document one.
        assertEquals(activity.getString(R.string.export_photo_confirm),
                ((TextView) confirm.findViewById(R.id.tipTV)).getText().toString());
        // Nothing is exported until the positive button is clicked; the copy then runs in the
        // background and reports on the main looper.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.await(() -> !exported.isEmpty());

        // The exported copy keeps the imported file's name, beach.png.
        assertTrue(new File(StoragePaths.getExportDirectory(activity, true), "beach.png").exists());
    }
}
