/*
 * Robolectric tests of naming and merging people from the device People album. setUp puts three
 * photos in DCIM, two made with AlbumsTestMedia.ANNA and one with BEN, then records three people
 * in FaceDataDb through person: Anna twice under different features, and Ben once, each linked to
 * one photo. The rename test opens DevicePeoplePhotoListActivity for Ben, enters a name in the
 * header and waits until FaceDataDb stores it. The merge test selects both Anna records in
 * PeopleListActivity, confirms the merge, and checks that two people remain with photo counts 1
 * and 2.
 */
package com.elrolix.secret.albums.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elrolix.secret.albums.AlbumsTestMedia;
import com.elrolix.secret.albums.adapter.PeopleAdapter;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.facedetect.image.FaceEngine;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.FaceRecord;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A person of the device People album is named from its photo list header, and two people who are
 * the same are merged in the People list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeopleEditTest {

    private Context ctx;
    /**
     * Ids returned by FaceDataDb.insertPerson, one for each person call in setUp.
     */
    private long anna, annaAgain, ben;

    /** A person as the scan leaves it: a face row, its avatar and its photo links. */
    private long person(byte seed, File photo) {
        // The feature is three copies of the seed, for example seed 2 gives {2, 2, 2}.
        FaceEngine.FaceInfo face = new FaceEngine.FaceInfo();
        face.feature = new byte[]{seed, seed, seed};
        long id = FaceDataDb.insertPerson(ctx, face, false);
        FaceDataDb.updatePersonAvatar(ctx, id, photo.getPath());
        // Finds the MediaItem for the photo by comparing paths against queryMedia; a photo that is
        // not found gets no link, so its person's photoCount stays lower.
        for (MediaModel.MediaItem item : MediaFileQuery.queryMedia(ctx, 0)) {
            if (item.filePath.equals(photo.getPath())) {
                FaceDataDb.insertFacePhoto(ctx, id, item, AlbumConstants.SOURCE_DEVICE_VALUE, AccountState.current.level);
            }
        }
        return id;
    }

    /**
     * Returns the top-level record with this id, or the record whose children contain it, so after
     * a merge it still finds the surviving person; returns null if the id appears nowhere.
     */
    private FaceRecord find(long id) {
        for (FaceRecord record : FaceDataDb.getPeople(ctx, AlbumConstants.SOURCE_DEVICE_VALUE, 0)) {
            if (record.id == id) {
                return record;
            }
            for (FaceRecord child : record.children) {
                if (child.id == id) {
                    return record;
                }
            }
        }
        return null;
    }

    private static void layOut(View view) {
        // requestLayout first forces a fresh pass even when the view was laid out before, for
        // example after the grid changed.
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Before
    public void setUp() throws Exception {
        ctx = AlbumsTestMedia.setUp();
        File dcim = AlbumsTestMedia.dcim(ctx);
        File a1 = AlbumsTestMedia.photo(dcim, "a1.jpg", AlbumsTestMedia.ANNA);
        File a2 = AlbumsTestMedia.photo(dcim, "a2.jpg", AlbumsTestMedia.ANNA);
        File b = AlbumsTestMedia.photo(dcim, "b.jpg", AlbumsTestMedia.BEN);
        for (File file : new File[]{a1, a2, b}) {
            AlbumsTestMedia.add(ctx, file, System.currentTimeMillis());
        }
        // Seeds 1, 2 and 3 keep the three features different.
        anna = person((byte) 1, a1);
        annaAgain = person((byte) 2, a2);
        ben = person((byte) 3, b);
    }

    @Test
    public void renameFromThePhotoListHeader() throws Exception {
        Intent intent = new Intent(ctx, DevicePeoplePhotoListActivity.class);
        // The FaceRecord goes in as an extra, read back from the database so it matches what the
        // list would pass.
        intent.putExtra("key_people_info", find(ben));
        intent.putExtra("key_source", AlbumConstants.SOURCE_DEVICE_VALUE);
        final DevicePeoplePhotoListActivity list =
                Robolectric.buildActivity(DevicePeoplePhotoListActivity.class, intent).setup().get();
        // Ben has one linked photo, so the list is ready once it holds one item.
        VaultTestSupport.await(() -> list.adapter.getItems().size() == 1);
        // Laying out the list binds its rows before the header views are clicked.
        layOut(list.findViewById(R.id.recycler_view));

        // Tapping the name label switches the header to the nameET field.
        list.findViewById(R.id.nameTV).performClick();
        EditText name = (EditText) list.findViewById(R.id.nameET);
        name.setText("Ben");
        // The IME done action is what commits the typed name.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Polls the database until Ben's record carries the new name.
        VaultTestSupport.await(() -> "Ben".equals(find(ben).name));
    }

    @Test
    public void mergeTwoPeopleIntoOne() throws Exception {
        Intent intent = new Intent(ctx, PeopleListActivity.class);
        intent.putExtra("key_source", AlbumConstants.SOURCE_DEVICE_VALUE);
        final PeopleListActivity people = Robolectric.buildActivity(PeopleListActivity.class, intent).setup().get();
        final RecyclerView grid = (RecyclerView) people.findViewById(R.id.recyclerView);
        // Three people, since nothing is merged yet.
        VaultTestSupport.await(() -> grid.getAdapter().getItemCount() == 3);
        layOut(grid);

        List<FaceRecord> shown = ((PeopleAdapter) grid.getAdapter()).getAllItems();
        boolean first = true;
        // The adapter's order is not fixed in advance, so the loop finds Anna's two records by id.
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).id == anna || shown.get(i).id == annaAgain) {
                // Laid out again before each lookup, so position i has a bound holder after the
                // earlier clicks.
                layOut(grid);
                View cell = grid.findViewHolderForAdapterPosition(i).itemView;
                if (first) {
                    // a long press starts merge mode with this person selected
                    cell.findViewById(R.id.imageView).performLongClick();
                    first = false;
                } else {
                    // in merge mode the corner icon adds a person to the selection
                    cell.findViewById(R.id.hideMaskIV).performClick();
                }
            }
        }
        // The downItem menu action asks for confirmation in an AlertDialog before merging.
        shadowOf(people).clickMenuItem(R.id.downItem);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Merging two of the three people leaves two top-level records.
        VaultTestSupport.await(() -> FaceDataDb.getPeople(ctx, AlbumConstants.SOURCE_DEVICE_VALUE, 0).size() == 2);
        // Anna's two photos now belong to one person
        List<Integer> counts = new ArrayList<>();
        for (FaceRecord person : FaceDataDb.getPeople(ctx, AlbumConstants.SOURCE_DEVICE_VALUE, 0)) {
            counts.add(person.photoCount);
        }
        // Sorting drops getPeople's order from the check: Ben keeps 1 photo and the merged Anna
        // has 2, giving "[1, 2]".
        Collections.sort(counts);
        assertEquals("[1, 2]", counts.toString());
    }
}
