/*
 * Checks renaming a vault document. A file written to the external Download folder is imported
 * into a new album, RenameDocumentAction's prompt is filled with a new name and confirmed, and the
 * album is read back until the item's file name has changed. setUp initialises AppHelper and the
 * test provider and builds a plain Activity to host the dialogs.
 */
package com.elrolix.secret.document.action;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Environment;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenameDocumentActionTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        VaultTestSupport.setUpProvider();
        // A bare Activity is enough here because the action only needs a host to show its prompt.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void documentInANewFolderIsRenamed() throws Exception {
        final MediaModel.Album folder = VaultTestSupport.createAlbum(activity, "Papers", 1);
        File report = VaultTestSupport.write(new File(Environment.getExternalStorageDirectory(), "Download"),
                "report.txt", "quarterly numbers".getBytes("UTF-8"));
        MediaModel.MediaItem document = TestImports.importInto(activity, folder,
                Collections.singletonList(report.getPath())).get(0);
        // The imported item keeps the source file's name, which is the name the rename starts
        // from.
        assertEquals("report.txt", document.fileName);

        new RenameDocumentAction(activity, document).rename(null);
        // getLatestAlertDialog returns the prompt that rename just showed.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.inputET)).setText("summary.txt");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The rename lands asynchronously, so await rereads the album until its first item is
        // named summary.txt.
        VaultTestSupport.await(() -> "summary.txt".equals(AlbumDao.getItemsInAlbum(activity, folder, 0).get(0).fileName));
    }
}
