package com.elrolix.secret.albums.ai;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.amap.restapi.RegeoStubServer;
import com.elrolix.secret.albums.AlbumsTestMedia;
import com.elrolix.secret.albums.ai.location.AmapLocationFetcher;
import com.elrolix.secret.albums.ai.location.LocationInfo;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.cover.CoverFactory;
import com.elrolix.secret.face.download.FaceResourceManager;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.FaceRecord;
import com.elrolix.secret.vault.data.LocationDao;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The AI scan over device photos made for the run: two people are found (and the group photo),
 * the GPS-tagged photos go to two places named by the geocoding stand-in, and the People and
 * Places albums list them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AIServiceScanTest {

    private final RegeoStubServer regeo = new RegeoStubServer();

    @After
    public void tearDown() throws Exception {
        regeo.stop();
    }

    /** Marks the face engine's downloaded files as present, as DownloadAIActivity leaves them. */
    public static void faceResourcesReady() throws Exception {
        Field field = FaceResourceManager.class.getDeclaredField("RESOURCES");
        field.setAccessible(true);
        for (Object item : (List<?>) field.get(null)) {
            Field path = item.getClass().getDeclaredField("path");
            path.setAccessible(true);
            File file = new File((String) path.get(item));
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    @Test
    public void scanFillsPeopleAndPlaces() throws Exception {
        final Context ctx = AlbumsTestMedia.setUp();
        Preferences.putString(AmapLocationFetcher.KEY_REGEO_HOST, regeo.start(0));
        faceResourcesReady();
        File dcim = AlbumsTestMedia.dcim(ctx);
        File anna1 = AlbumsTestMedia.photo(dcim, "anna1.jpg", AlbumsTestMedia.ANNA);
        File anna2 = AlbumsTestMedia.photo(dcim, "anna2.jpg", AlbumsTestMedia.ANNA);
        File ben = AlbumsTestMedia.photo(dcim, "ben.jpg", AlbumsTestMedia.BEN);
        File both = AlbumsTestMedia.photo(dcim, "both.jpg", AlbumsTestMedia.ANNA, AlbumsTestMedia.BEN);
        AlbumsTestMedia.tagGps(anna1, 31.23, 121.47);
        AlbumsTestMedia.tagGps(anna2, 31.24, 121.49);
        AlbumsTestMedia.tagGps(ben, 48.86, 2.35);
        for (File file : new File[]{anna1, anna2, ben, both}) {
            AlbumsTestMedia.add(ctx, file, System.currentTimeMillis());
        }

        Intent intent = new Intent(ctx, AIService.class);
        intent.putExtra("action", AIService.ACTION_CHECK_AND_DETECT);
        Robolectric.buildService(AIService.class, intent).create().get().onHandleIntent(intent);

        // places and people are counted as the scan goes: wait for the final counts
        VaultTestSupport.await(() -> "[Paris:1, Shanghai:2]".equals(places(ctx)));
        // a photo is linked to one person only (FaceDataDb.insertFacePhoto), so the group photo
        // counts for the first face found in it
        VaultTestSupport.await(() -> "[1, 3]".equals(people(ctx)));
        // the group photo's collage flag is written on SafeExecutor after the scan
        VaultTestSupport.await(() -> FaceDataDb.getCollagePhotos(ctx, AlbumConstants.SOURCE_DEVICE_VALUE, 0).size() == 1);
        List<MediaModel.MediaItem> groups = FaceDataDb.getCollagePhotos(ctx, AlbumConstants.SOURCE_DEVICE_VALUE, 0);
        assertEquals(1, groups.size());
        assertEquals(both.getPath(), groups.get(0).filePath);

        // the device People and Places covers list them
        assertEquals(2, listedBy(2));
        assertEquals(2, listedBy(3));
    }

    private static String places(Context ctx) {
        List<String> cities = new ArrayList<>();
        for (LocationInfo place : LocationDao.getLocations(ctx, AlbumConstants.SOURCE_DEVICE_VALUE, 0)) {
            cities.add(place.city + ":" + place.photoCount);
        }
        Collections.sort(cities);
        return cities.toString();
    }

    private static String people(Context ctx) {
        List<String> people = new ArrayList<>();
        for (FaceRecord person : FaceDataDb.getPeople(ctx, AlbumConstants.SOURCE_DEVICE_VALUE, 0)) {
            people.add("" + person.photoCount);
        }
        Collections.sort(people);
        return people.toString();
    }

    /** Items in the grid of the list that the device AI cover of this type opens. */
    private static int listedBy(int aiType) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MediaModel.Album album = new MediaModel.Album();
        album.aiType = aiType;
        album.vaultType = 3;
        album.name = "AI " + aiType;
        CoverFactory.create(host, album).open();
        Intent started = shadowOf(host).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
        final RecyclerView grid = (RecyclerView) list.findViewById(R.id.recyclerView);
        VaultTestSupport.await(() -> grid.getAdapter().getItemCount() > 0);
        return grid.getAdapter().getItemCount();
    }
}
