/*
 * Drives AlbumPhotoListActivity and TrashItemListActivity against vault albums filled from device
 * photos. open builds a list from an Intent carrying the album and waits for its item count;
 * selectAll enters select mode and ticks each media row; offered, pick and layOut read the toolbar
 * menu and the album sheet. Each test starts from its own Trips album made in setUp. After an
 * action that moves items, the tests wait again with shows, since the list reloads only after the
 * vault changes.
 */
package com.elrolix.secret.albums.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.elrolix.secret.albums.AlbumsTestMedia;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.trash.ui.TrashItemListActivity;
import com.elrolix.secret.vault.TestImports;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.adapter.SelectableAdapter;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.getkeepsafe.relinker.MissingLibraryException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * A vault album's list: "+" imports picked photos, select mode offers the actions on the selection
 * (restore and delete in the trash), and a GIF opens in the preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumPhotoListActivityTest {

    /**
     * The context from AlbumsTestMedia.setUp; photos are made under its DCIM folder and albums are
     * stored through it.
     */
    private Context app;
    private File dcim;
    /**
     * Created fresh for each test; every flow starts from this album.
     */
    private MediaModel.Album trips;

    @Before
    public void setUp() {
        app = AlbumsTestMedia.setUp();
        dcim = AlbumsTestMedia.dcim(app);
        trips = VaultTestSupport.createAlbum(app, "Trips", 0);
    }

    /** Opens the list of the album and waits until it shows count items. */
    private <T extends AlbumPhotoListActivity> T open(Class<T> type, MediaModel.Album album, int count) throws Exception {
        // The list reads the album from key_vault_info and its title from key_title.
        Intent intent = new Intent(app, type).putExtra("key_vault_info", album).putExtra("key_title", album.name);
        // setup() takes the activity through create, start and resume before shows waits for the
        // load.
        T list = Robolectric.buildActivity(type, intent).setup().get();
        shows(list, count);
        return list;
    }

    private static void shows(final AlbumPhotoListActivity list, final int count) throws Exception {
        VaultTestSupport.await(() -> {
            // the list reloads a second after the vault changes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // getItems holds media only: the single-GIF list counts 1 although its date row takes
            // position 0.
            return list.adapter.getItems().size() == count;
        });
    }

    private static void selectAll(AlbumPhotoListActivity list) {
        // Adapter positions include date rows, so every position is walked and rows with a
        // negative mediaId are skipped.
        SelectableAdapter adapter = (SelectableAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i).mediaId < 0) {
                continue; // a date row
            }
            // The first media row has to enter select mode; each later row is added to the open
            // selection.
            if (list.inSelectMode) {
                adapter.selectItem(i);
            } else {
                list.enterSelectMode(i);
            }
        }
        // Runs any work the selection posted to the main thread before the test reads the toolbar.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A recycler that was never laid out has no child views; forcing a 1080 by 1920 layout binds
     * the visible rows so getChildAt finds them.
     */
    private static void layOut(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Picks the album of that name in the move sheet. */
    private static void pick(String name) {
        // The move sheet is the latest dialog; its rows are laid out before they are searched.
        RecyclerView albums = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        layOut(albums);
        for (int i = 0; i < albums.getChildCount(); i++) {
            TextView label = albums.getChildAt(i).findViewById(R.id.albumNameTV);
            // contentEquals compares against the label's CharSequence; each row whose label
            // matches is clicked on its rootView.
            if (label != null && name.contentEquals(label.getText())) {
                albums.getChildAt(i).findViewById(R.id.rootView).performClick();
            }
        }
    }

    /**
     * Only albumId and name are set; TrashItemListActivity receives it in the Intent like any
     * album.
     */
    private static MediaModel.Album trash() {
        MediaModel.Album trash = new MediaModel.Album();
        trash.albumId = 100;
        trash.name = "Trash";
        return trash;
    }

    /**
     * True only when every given menu id is visible; with no ids it returns true.
     */
    private static boolean offered(AlbumPhotoListActivity list, int... ids) {
        Menu menu = list.getToolbar().getMenu();
        boolean all = true;
        for (int id : ids) {
            all &= menu.findItem(id).isVisible();
        }
        return all;
    }

    @Test
    public void plusImportsThePickedPhotos() throws Exception {
        // add returns each photo's media store id, which the picker's answer refers to below.
        long beach = AlbumsTestMedia.add(app, AlbumsTestMedia.photo(dcim, "beach.jpg"), 1L);
        long hill = AlbumsTestMedia.add(app, AlbumsTestMedia.photo(dcim, "hill.jpg"), 2L);
        // Trips starts empty, so open waits for zero items.
        AlbumPhotoListActivity list = open(AlbumPhotoListActivity.class, trips, 0);

        // The floating add button starts a picker for a result; its intent has to ask for both
        // images and videos.
        list.findViewById(R.id.addFloatBut).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Arrays.asList("image/*", "video/*"),
                Arrays.asList(picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        // the picker's answer: the two photos, as media store Uris
        ClipData picked = ClipData.newRawUri("", MediaStore.Files.getContentUri("external", beach));
        picked.addItem(new ClipData.Item(MediaStore.Files.getContentUri("external", hill)));
        Intent answer = new Intent();
        answer.setClipData(picked);
        // Hands the picked Uris to the list as a RESULT_OK answer to the picker's request; shows
        // then waits for both photos to be imported.
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, answer);

        shows(list, 2);
    }

    @Test
    public void selectionIsSharedExportedMovedAndTrashed() throws Exception {
        // Both photos are imported into Trips before the list opens, so it opens on two items.
        TestImports.importInto(app, trips, Arrays.asList(AlbumsTestMedia.photo(dcim, "beach.jpg").getPath(),
                AlbumsTestMedia.photo(dcim, "hill.jpg").getPath()));
        final MediaModel.Album family = VaultTestSupport.createAlbum(app, "Family", 0);
        // A share target is registered with the package manager, with a filter for
        // ACTION_SEND_MULTIPLE of image types, so the share sheet has a row to tap.
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        final AlbumPhotoListActivity list = open(AlbumPhotoListActivity.class, trips, 2);
        // With nothing selected, the select-mode actions such as move stay hidden.
        assertFalse(offered(list, R.id.action_album_move));

        selectAll(list);
        assertTrue(offered(list, R.id.action_album_move, R.id.action_album_export, R.id.action_album_share,
                R.id.action_album_trash));
        // Restore belongs to the trash and stays hidden in a normal album.
        assertFalse(list.getToolbar().getMenu().findItem(R.id.action_album_restore).isVisible());
        shadowOf(list).clickMenuItem(R.id.action_album_share);
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        layOut(targets);
        // Tapping the first target starts the share; its EXTRA_STREAM must carry both selected
        // photos.
        targets.getChildAt(0).findViewById(R.id.rootView).performClick();
        assertEquals(2, shadowOf(list).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        shadowOf(list).clickMenuItem(R.id.action_album_export);
        // Confirming the export dialog writes the copies under the export directory; they appear
        // later, so the test waits for both files.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final File exported = new File(StoragePaths.getExportDirectory(app, true));
        VaultTestSupport.await(() -> new File(exported, "beach.jpg").exists() && new File(exported, "hill.jpg").exists());

        selectAll(list);
        shadowOf(list).clickMenuItem(R.id.action_album_move);
        // Taps Family in the move sheet; Trips then empties and Family's list opens on both
        // photos.
        pick("Family");
        shows(list, 0);
        AlbumPhotoListActivity familyList = open(AlbumPhotoListActivity.class, family, 2);

        selectAll(familyList);
        shadowOf(familyList).clickMenuItem(R.id.action_album_trash);
        // The trash confirmation is a dialog whose actionView confirms; afterwards the trash list
        // opens on the two photos.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionView).performClick();
        open(TrashItemListActivity.class, trash(), 2);
    }

    @Test
    public void trashSelectionIsRestoredOrDeletedForever() throws Exception {
        // importInto returns the new vault items, which go straight to the trash, so the trash
        // list opens on two.
        AlbumDao.moveItemsToTrash(app, TestImports.importInto(app, trips, Arrays.asList(
                AlbumsTestMedia.photo(dcim, "beach.jpg").getPath(), AlbumsTestMedia.photo(dcim, "hill.jpg").getPath())));
        TrashItemListActivity list = open(TrashItemListActivity.class, trash(), 2);

        selectAll(list);
        // In the trash the selection offers restore and delete, while the trash action itself is
        // hidden.
        assertTrue(offered(list, R.id.action_album_restore, R.id.action_album_delete));
        assertFalse(list.getToolbar().getMenu().findItem(R.id.action_album_trash).isVisible());
        shadowOf(list).clickMenuItem(R.id.action_album_restore);
        // Restore asks for a destination album; picking Trips empties the trash and puts both
        // photos back there.
        pick("Trips");
        shows(list, 0);
        assertEquals(2, AlbumDao.getItemsInAlbum(app, trips, 0).size());

        // Trashed again while the trash list stays open; shows waits for its reload to list both.
        AlbumDao.moveItemsToTrash(app, AlbumDao.getItemsInAlbum(app, trips, 0));
        shows(list, 2);
        selectAll(list);
        shadowOf(list).clickMenuItem(R.id.action_album_delete);
        // Delete asks for confirmation; the positive button removes the items for good and the
        // list empties.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shows(list, 0);
    }

    @Test
    public void gifPageGetsPastReLinkerToTheDecoder() throws Exception {
        // A one-item album holding a GIF; open waits for 1 because getItems counts media only.
        TestImports.importInto(app, trips, Collections.singletonList(AlbumsTestMedia.gif(dcim, "wave.gif").getPath()));
        AlbumPhotoListActivity list = open(AlbumPhotoListActivity.class, trips, 1);
        list.onItemClick(1, null); // the tap on the GIF (0 is its date row)
        Intent preview = shadowOf(list).getNextStartedActivity();
        // Building the preview loads the GIF decoder, whose native library is not in the test run,
        // so setup has to throw rather than return.
        try {
            Robolectric.buildActivity(InternalPhotoPreviewActivity.class, preview).setup();
            fail("the decoder's native library is the device's");
        } catch (ExceptionInInitializerError e) {
            // ReLinker ran: it looked for the library in the APK
            assertTrue(e.getCause() instanceof MissingLibraryException);
            // The message names the library that was searched for, which ties the failure to the
            // GIF decoder and to no other native load.
            assertTrue(e.getCause().getMessage().contains("libpl_droidsonroids_gif.so"));
        }
    }
}
