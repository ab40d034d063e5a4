/*
 * Tests DocumentListActivity opened on a vault album passed under "key_vault_info". setUp
 * initialises AppHelper and the test provider. Each test creates an album, imports small files
 * written to external Download, starts the activity with the album and waits for the adapter to
 * report the expected number of selectable items. The second test then lays the list out by hand,
 * opens a row's more menu, chooses rename and waits until the row shows the new name.
 */
package com.elrolix.secret.document.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.TestImports;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.adapter.SelectableAdapter;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DocumentListActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        VaultTestSupport.setUpProvider();
    }

    @Test
    public void listsTheFolderItems() throws Exception {
        MediaModel.Album folder = VaultTestSupport.createAlbum(app, "Papers", 1);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        // Two one-byte files with different contents are imported, so the list should show two
        // documents.
        TestImports.importInto(app, folder, Arrays.asList(
                VaultTestSupport.write(dir, "a.txt", new byte[]{1}).getPath(),
                VaultTestSupport.write(dir, "b.txt", new byte[]{2}).getPath()));

        Intent intent = new Intent(app, DocumentListActivity.class);
        intent.putExtra("key_vault_info", folder);
        intent.putExtra("key_title", folder.name);
        DocumentListActivity activity = Robolectric.buildActivity(DocumentListActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // getSelectableItems counts only documents, not the date row that the list also shows.
        VaultTestSupport.await(() -> ((SelectableAdapter) list.getAdapter()).getSelectableItems().size() == 2);

        assertEquals(2, ((SelectableAdapter) list.getAdapter()).getSelectableItems().size());
    }

    @Test
    public void moreIconOpensTheActionsAndARenameShowsAtOnce() throws Exception {
        MediaModel.Album folder = VaultTestSupport.createAlbum(app, "Papers", 1);
        TestImports.importInto(app, folder, Arrays.asList(VaultTestSupport.write(
                new File(Environment.getExternalStorageDirectory(), "Download"), "a.txt", new byte[]{1}).getPath()));
        // Only the album extra is passed here, without a title, so the screen must open without
        // key_title.
        Intent intent = new Intent(app, DocumentListActivity.class).putExtra("key_vault_info", folder);
        DocumentListActivity activity = Robolectric.buildActivity(DocumentListActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        VaultTestSupport.await(() -> ((SelectableAdapter) list.getAdapter()).getSelectableItems().size() == 1);
        // The list is measured and laid out at a fixed 1080 by 1920 so that it attaches child
        // views; getChildAt returns only views that layout has attached.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // row 0 is the date row
        final View row = list.getChildAt(1);

        row.findViewById(R.id.moreIV).performClick();
        // The more icon opens a dialog, and its rename entry opens the name prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.renameLL).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.inputET)).setText("b.txt");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.await(() -> {
            // The list is laid out again on each poll so the updated row is rebound before its
            // text is read.
            list.layout(0, 0, 1080, 1920);
            // contentEquals compares the expected String with the CharSequence the TextView
            // returns.
            return "b.txt".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.documentNameTV)).getText());
        });
    }
}
