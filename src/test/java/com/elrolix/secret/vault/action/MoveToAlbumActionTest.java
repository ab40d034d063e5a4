/*
 * Checks moving a photo between albums through the picker sheet. A PNG is imported into Trips, and
 * MoveToAlbumAction.moveTo shows an AlbumSelectDialog. The test lays out the dialog's RecyclerView
 * so that its rows exist, then clicks the row named Family. It waits until the callback has
 * received one album and Family holds the item. Finally it checks that the callback got Family and
 * that Trips is empty.
 */
package com.elrolix.secret.vault.action;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolix.secret.albums.dialog.AlbumSelectDialog;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoveToAlbumActionTest {

    /**
     * Context for the DAO calls and owner of the picker dialog.
     */
    private Activity activity;

    @Before
    public void setUp() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        VaultTestSupport.setUpProvider();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void movesAPhotoToTheAlbumPickedInTheSheet() throws Exception {
        final MediaModel.Album trips = VaultTestSupport.createAlbum(activity, "Trips", 0);
        // A second album must exist for the sheet to offer it as a target.
        final MediaModel.Album family = VaultTestSupport.createAlbum(activity, "Family", 0);
        File hill = VaultTestSupport.image(new File(Environment.getExternalStorageDirectory(), "DCIM"), "hill.png");
        MediaModel.MediaItem item = TestImports.importInto(activity, trips,
                Collections.singletonList(hill.getPath())).get(0);

        final List<MediaModel.Album> targets = new ArrayList<>();
        // targets::add receives the album picked in the sheet; the false argument is passed as it
        // stands.
        new MoveToAlbumAction(activity, Collections.singletonList(item), false).moveTo(targets::add);
        AlbumSelectDialog sheet = (AlbumSelectDialog) ShadowDialog.getLatestDialog();
        // The sheet is the latest dialog shown, and moveTo opened it.
        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        // A RecyclerView creates its child rows only when measured and laid out; without these two
        // calls getChildCount would be 0 and no row could be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Rows are matched by their album name rather than by position, so the order of albums in
        // the sheet does not matter; rows without a name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.albumNameTV);
            if (name != null && "Family".contentEquals(name.getText())) {
                list.getChildAt(i).findViewById(R.id.rootView).performClick();
            }
        }
        // The callback and the database move can finish at different times, so both are awaited
        // together.
        VaultTestSupport.await(() -> targets.size() == 1
                && AlbumDao.getItemsInAlbum(activity, family, 0).size() == 1);

        assertEquals(family.albumId, targets.get(0).albumId);
        // Trips must end up empty: the item was moved, not copied.
        assertEquals(0, AlbumDao.getItemsInAlbum(activity, trips, 0).size());
    }
}
