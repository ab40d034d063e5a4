/*
 * Robolectric tests of the albums tab strip in MainActivity, using media seeded through
 * AlbumsTestMedia: a photo dated a year back, a GIF and a video, all in DCIM. setUp seeds the
 * media and starts MainActivity. tap waits for the strip to fill, clicks the right view of one row
 * and returns the Intent that click started. One test checks that each of the thirteen tiles hands
 * over the album it shows, and that the footer opens DeviceAIAlbumsActivity. The other drives two
 * drags in that activity and checks that the sortIndex values AlbumDao stores are the ones a
 * reopened grid shows.
 */
package com.elrolix.secret.albums.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolix.secret.albums.AlbumsTestMedia;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.cover.ui.DeviceAIPhotoView;
import com.elrolix.secret.main.MainActivity;
import com.elrolix.secret.testing.AppProcess;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The albums tab of the app's start shows the device albums strip: its tiles and its footer open
 * their albums, and the AI albums grid the footer opens keeps one position per album.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
public class DeviceAlbumsTest {

    /**
     * Context from AlbumsTestMedia.setUp; the move test reads stored albums through AlbumDao with
     * it.
     */
    private Context ctx;
    private MainActivity main;
    /**
     * Set again by every tap call, so after tap(i) the test can read the name shown in row i of
     * the same strip.
     */
    private RecyclerView strip;

    @Before
    public void setUp() throws Exception {
        ctx = AlbumsTestMedia.setUp();
        AppProcess.markStarted();
        File dcim = AlbumsTestMedia.dcim(ctx);
        // Only the photo is backdated by a year; the GIF and the video get the current time.
        AlbumsTestMedia.add(ctx, AlbumsTestMedia.photo(dcim, "old.jpg"), AlbumsTestMedia.yearsAgo(1));
        AlbumsTestMedia.add(ctx, AlbumsTestMedia.gif(dcim, "funny.gif"), System.currentTimeMillis());
        AlbumsTestMedia.add(ctx, AlbumsTestMedia.video(dcim, "clip.mp4"), System.currentTimeMillis());
        // setup() runs create, start and resume, but the strip is filled later, which is why tap
        // waits before touching it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the strip's item at position (the footer is the last) and returns the screen it started. */
    private Intent tap(int position) throws Exception {
        // Polls until a DeviceAIPhotoView is in the window and its recyclerView holds more than
        // one child; strip stays null until both exist.
        VaultTestSupport.await(() -> {
            View view = find(main.getWindow().getDecorView());
            strip = view == null ? null : (RecyclerView) view.findViewById(R.id.recyclerView);
            return strip != null && strip.getChildCount() > 1;
        });
        // Scrolling and then idling the main looper lets the RecyclerView lay out and bind the
        // row, so findViewHolderForAdapterPosition has a holder to return.
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = strip.findViewHolderForAdapterPosition(position).itemView;
        // Picks the click target: a row with a visible singleLL is clicked there, a row whose
        // singleLL is hidden is clicked on contentLL, and a row without singleLL is clicked as a
        // whole.
        View single = item.findViewById(R.id.singleLL);
        (single == null ? item : single.getVisibility() == View.VISIBLE ? single : item.findViewById(R.id.contentLL)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's getNextStartedActivity removes the intent it returns, so each tap sees
        // only the activity its own click started.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first DeviceAIPhotoView in the tree, or null if there is
     * none.
     */
    private static View find(View view) {
        if (view instanceof DeviceAIPhotoView) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop at once
        // and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void stripTilesAndFooterOpenTheirAlbums() throws Exception {
        // the thirteen device albums, then the footer
        for (int i = 0; i < 13; i++) {
            // Each tile's intent carries a serialized MediaModel.Album under "key_vault_info".
            Intent intent = tap(i);
            // The name is read from the same row after the tap, so the check ties the shown label
            // to the album that was handed over.
            CharSequence shown = ((TextView) strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.groupName)).getText();
            assertEquals(shown, ((MediaModel.Album) intent.getSerializableExtra("key_vault_info")).name);
        }
        // Position 13 follows the thirteen album tiles and is the footer.
        assertEquals(DeviceAIAlbumsActivity.class.getName(), tap(13).getComponent().getClassName());
    }

    /**
     * Renders albums as "name:sortIndex" joined by List.toString, for example "[All photos:0,
     * Videos:1]".
     */
    private static String positions(List<MediaModel.Album> albums) {
        List<String> list = new ArrayList<>();
        for (MediaModel.Album album : albums) {
            list.add(album.name + ":" + album.sortIndex);
        }
        return list.toString();
    }

    @Test
    public void movedAlbumsKeepTheirOwnPositions() throws Exception {
        // The footer's intent is reused to build the grid, so the grid gets the extras the strip
        // passes.
        Intent intent = tap(13);
        DeviceAIAlbumsActivity grid = Robolectric.buildActivity(DeviceAIAlbumsActivity.class, intent).setup().get();
        // albumAdapter is assigned asynchronously; the moves below need it.
        VaultTestSupport.await(() -> grid.albumAdapter != null);
        // The ten albums from position 3 on, which neither move touches; the closing bracket
        // completes the list string.
        String rest = " People:3, Places:4, Group photos:5, GIFs:6, Me:7, QQ:8, WeChat:9, WhatsApp:10, MOMO:11, LINE:12]";
        // dropped tiles, as RecyclerViewDragDropManager reports them: the first on the third, then,
        // once that drop is stored (a user's next drop comes later), back one
        grid.albumAdapter.onMoveItem(0, 2);
        // Taking the first tile out and inserting it third gives All photos:0, Videos:1, On this
        // day:2, so the first three started as On this day, All photos, Videos. Waiting for this
        // to be stored keeps the second move from racing the first.
        VaultTestSupport.await(() -> ("[All photos:0, Videos:1, On this day:2," + rest).equals(positions(AlbumDao.getDeviceAiAlbums(ctx))));
        // Moving index 2 to 1 turns All photos, Videos, On this day into All photos, On this day,
        // Videos.
        grid.albumAdapter.onMoveItem(2, 1);
        grid.finish();

        String expected = "[All photos:0, On this day:1, Videos:2," + rest;
        VaultTestSupport.await(() -> expected.equals(positions(AlbumDao.getDeviceAiAlbums(ctx))));
        // A fresh activity built from the same intent reads the stored order, so its adapter shows
        // whether the moves persisted.
        DeviceAIAlbumsActivity reopened = Robolectric.buildActivity(DeviceAIAlbumsActivity.class, intent).setup().get();
        VaultTestSupport.await(() -> reopened.albumAdapter != null);
        List<MediaModel.Album> shown = new ArrayList<>();
        for (int i = 0; i < reopened.albumAdapter.getItemCount(); i++) {
            shown.add(reopened.albumAdapter.getAlbum(i));
        }
        assertEquals(expected, positions(shown));
    }
}
