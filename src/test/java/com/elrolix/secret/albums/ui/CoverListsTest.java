/*
 * Adds five device files with set dates to the media store, opens each cover through CoverFactory
 * on a host activity, builds the list screen from the Intent the cover started and compares the
 * sorted paths it shows. Favorites and trash use vault items imported in the test, and the
 * chat-app list uses media stored for album 15 through AppMediaHelper. setUp runs before each
 * test, so every list starts from the same five files.
 */
package com.elrolix.secret.albums.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elrolix.secret.albums.AlbumsTestMedia;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.cover.CoverFactory;
import com.elrolix.secret.trash.ui.TrashItemListActivity;
import com.elrolix.secret.vault.TestImports;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.AppMediaHelper;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each album cover opens its list, and the list shows the device media (or vault items) that
 * belong to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoverListsTest {

    private Context ctx;
    private Activity host;
    /**
     * Their dates decide which lists take them: photos from one and three years ago, one from
     * sixty days back, and a GIF and a video from seconds ago.
     */
    private File photoLastYear, photoOld, photoRecent, gif, video;

    @Before
    public void setUp() throws Exception {
        ctx = AlbumsTestMedia.setUp();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        File dcim = AlbumsTestMedia.dcim(ctx);
        photoLastYear = AlbumsTestMedia.photo(dcim, "last_year.jpg");
        photoOld = AlbumsTestMedia.photo(dcim, "old.jpg");
        photoRecent = AlbumsTestMedia.photo(dcim, "recent.jpg");
        gif = AlbumsTestMedia.gif(dcim, "funny.gif");
        video = AlbumsTestMedia.video(dcim, "clip.mp4");
        AlbumsTestMedia.add(ctx, photoLastYear, AlbumsTestMedia.yearsAgo(1));
        AlbumsTestMedia.add(ctx, photoOld, AlbumsTestMedia.yearsAgo(3));
        // Sixty days in milliseconds: 60*24*3600 is 5,184,000, and multiplying by 1000L as a long
        // gives 5,184,000,000, more than an int holds.
        AlbumsTestMedia.add(ctx, photoRecent, System.currentTimeMillis() - 60 * 24 * 3600 * 1000L);
        AlbumsTestMedia.add(ctx, gif, System.currentTimeMillis() - 1000);
        AlbumsTestMedia.add(ctx, video, System.currentTimeMillis() - 2000);
    }

    /** Opens the cover of an album of this type and returns the list screen it started. */
    private Activity open(int aiType, int vaultType, long albumId) {
        MediaModel.Album album = new MediaModel.Album();
        album.albumId = albumId;
        album.aiType = aiType;
        album.vaultType = vaultType;
        album.name = "cover " + aiType;
        // The cover picks the list class from aiType and vaultType; opening it starts that
        // activity, which the host's shadow records as its next started Intent.
        CoverFactory.create(host, album).open();
        Intent intent = shadowOf(host).getNextStartedActivity();
        try {
            // The class is loaded by the name in the Intent, so each test can check which list the
            // cover chose before reading its items.
            return Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    private static List<String> sorted(String... paths) {
        List<String> list = new ArrayList<>(Arrays.asList(paths));
        Collections.sort(list);
        return list;
    }

    /**
     * Waits for the first load, then returns the listed paths sorted, so the order of the list
     * does not matter.
     */
    private static List<String> titles(final AlbumPhotoListActivity list) throws Exception {
        VaultTestSupport.await(() -> list.adapter.getItemCount() > 0);
        List<String> titles = new ArrayList<>();
        for (MediaModel.MediaItem item : list.adapter.getItems()) {
            titles.add(item.filePath);
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void allPhotosListsEveryImageAndVideo() throws Exception {
        // aiType 0 with vaultType 3 opens DeviceAllPhotoListActivity, which must list all five
        // files, GIF and video included.
        Activity list = open(0, 3, 11);
        assertEquals(DeviceAllPhotoListActivity.class, list.getClass());
        assertEquals(sorted(photoLastYear.getPath(), photoOld.getPath(), photoRecent.getPath(),
                gif.getPath(), video.getPath()), titles((AlbumPhotoListActivity) list));
    }

    @Test
    public void gifsListsOnlyTheGif() throws Exception {
        // Only funny.gif is listed; the JPEG photos and the video are left out.
        Activity list = open(5, 3, 12);
        assertEquals(DeviceAnimationListActivity.class, list.getClass());
        assertEquals(sorted(gif.getPath()), titles((AlbumPhotoListActivity) list));
    }

    @Test
    public void deviceVideosListsOnlyTheVideo() throws Exception {
        // Only clip.mp4 is listed; the photos and the GIF are left out.
        Activity list = open(1, 3, 13);
        assertEquals(InternalDeviceVideoListActivity.class, list.getClass());
        assertEquals(sorted(video.getPath()), titles((AlbumPhotoListActivity) list));
    }

    @Test
    public void throwbackShowsPhotosOfThisDayInEarlierYears() throws Exception {
        // Throwback keeps photos of today's date in earlier years: last_year and old match, while
        // recent (60 days back) and the GIF and video (seconds back) do not, giving 2.
        final DeviceThrowbackPhotoListActivity list = (DeviceThrowbackPhotoListActivity) open(110, 3, 14);
        VaultTestSupport.await(() -> list.adapter.getItemCount() > 0);
        assertEquals(2, list.adapter.getItemCount());
    }

    @Test
    public void throwbackStillListsPhotosWhenTheNewestSitsInASkippedFolder() throws Exception {
        // A photo under tencent/tassistant, dated one hour after last_year's photo, becomes the
        // newest throwback candidate; the list must still show the other two.
        File skipped = new File(ctx.getExternalFilesDir(null), "tencent/tassistant");
        skipped.mkdirs();
        AlbumsTestMedia.add(ctx, AlbumsTestMedia.photo(skipped, "ad.jpg"), AlbumsTestMedia.yearsAgo(1) + 3600 * 1000L);
        final DeviceThrowbackPhotoListActivity list = (DeviceThrowbackPhotoListActivity) open(110, 3, 14);
        VaultTestSupport.await(() -> list.adapter.getItemCount() > 0);
        assertEquals(2, list.adapter.getItemCount());
    }

    /** With auto-delete on, locking a card's photo moves it, so the card leaves the list. */
    @Test
    public void throwbackLockingWithAutoDeleteDropsTheCard() throws Exception {
        // One vault album exists so the lock sheet has an album to pick.
        VaultTestSupport.createAlbum(ctx, "Private", 0);
        // With auto-delete on, locking moves the photo off the device, which is what drops its
        // card.
        Preferences.putBoolean(ctx.getString(R.string.nt_key_auto_delete), true);
        final DeviceThrowbackPhotoListActivity list = (DeviceThrowbackPhotoListActivity) open(110, 3, 14);
        VaultTestSupport.await(() -> list.adapter.getItemCount() == 2);
        RecyclerView cards = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The cards are laid out so position 0 has a view holder whose lock icon can be clicked.
        LockDevicePhotoTest.layOut(cards);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lockIV).performClick();
        // Picking the first album locks the card's photo; the list then falls from 2 cards to 1.
        LockDevicePhotoTest.pickFirstAlbum();
        VaultTestSupport.await(() -> list.adapter.getItemCount() == 1);
        assertEquals(1, list.adapter.getItemCount());
    }

    @Test
    public void chatAppListsTheMediaTheAppScanFound() throws Exception {
        // The media queryMedia returns are stored for album 15; the cover opened with albumId 15
        // must list the first two of them.
        List<MediaModel.MediaItem> found = MediaFileQuery.queryMedia(ctx, 2);
        AppMediaHelper.insertItems(ctx, 15, found);
        Activity list = open(101, 3, 15);
        assertEquals(DeviceThirdAppPhotoListActivity.class, list.getClass());
        assertEquals(sorted(found.get(0).filePath, found.get(1).filePath), titles((AlbumPhotoListActivity) list));
    }

    @Test
    public void favoritesAndTrashShowWhatWasFavoritedAndTrashed() throws Exception {
        MediaModel.Album album = VaultTestSupport.createAlbum(ctx, "Holiday", 0);
        List<MediaModel.MediaItem> items = TestImports.importInto(ctx, album,
                Arrays.asList(photoOld.getPath(), photoRecent.getPath()));
        // The first imported item is favorited and the second trashed, so each list should show
        // one path.
        AlbumDao.setItemFavorite(ctx, items.get(0).mediaId, true);
        AlbumDao.moveItemsToTrash(ctx, Collections.singletonList(items.get(1)));
        // Waits until both writes show: one favorite, and one item left in Holiday.
        VaultTestSupport.await(() -> AlbumDao.getFavoriteItems(ctx, 0).size() == 1
                && AlbumDao.getItemsInAlbum(ctx, album, 0).size() == 1);

        Activity favorites = open(7, 2, 16);
        assertEquals(FavoriteListActivity.class, favorites.getClass());
        assertEquals(Collections.singletonList(items.get(0).filePath), titles((AlbumPhotoListActivity) favorites));

        // vaultType 1 with albumId 100 opens TrashItemListActivity, which lists only the trashed
        // photo.
        Activity trash = open(0, 1, 100);
        assertEquals(TrashItemListActivity.class, trash.getClass());
        assertEquals(Collections.singletonList(items.get(1).filePath), titles((AlbumPhotoListActivity) trash));
    }
}
