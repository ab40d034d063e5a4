package com.elrolix.secret.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.sync.SyncEntityRegistry;
import com.elrolix.secret.common.utils.AppConfig;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.common.utils.PathProvider;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.server.ApiServer;
import com.elrolix.secret.server.ObjectStoreServer;
import com.elrolix.secret.setting.BackupActivity;
import com.elrolix.secret.testing.AppProcess;
import com.elrolix.secret.vault.TestImports;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.action.ExportAction;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Cloud backup of the vault on the app's own start. The two tests are two installs of the same
 * account, in order: the first backs up and deletes, the second (a fresh database) syncs the
 * items back. The servers stand for the cloud both installs share.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SyncServiceTest {

    private static ApiServer api;
    private static ObjectStoreServer objectStore;

    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        api = new ApiServer();
        objectStore = new ObjectStoreServer();
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        objectStore.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppProcess.markStarted();
        Preferences.putString(PathProvider.SERVER_URL_KEY, api.baseUrl());
        AppConfig.saveDynamicConfig(app, new JSONObject().put("aliyun", new JSONObject()
                .put("endPoint", objectStore.endpoint())
                .put("bucketName", "user-data-android")
                .put("stsUrl", objectStore.stsUrl())).toString());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        LoginHelper.saveLogin(app, SHARE_MEDIA.QQ, "uid-1", "Ann", "", "");
        // A diamond member, on record at the server too, so the app's own refresh keeps it.
        JSONObject member = new JSONObject()
                .put("rightLevel", Membership.VipType.VIP_TYPE_DIAMOND.getValue())
                .put("remainDays", 30)
                .put("expireTimestamp", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
        api.setMemberInfo(member);
        Membership.updateRightInfo(member.toString());
    }

    /** The process ends with the test: a new install starts with no sync entity registered. */
    @After
    public void endProcess() throws Exception {
        Field entities = SyncEntityRegistry.class.getDeclaredField("entities");
        entities.setAccessible(true);
        ((List<?>) entities.get(null)).clear();
    }

    @Test
    public void test1_backupUploadsImportsAndRemovesWhatTheVaultDeletes() throws Exception {
        Preferences.putString(AppConstants.keyDeviceId, "device-1");
        Activity screen = turnBackupOn();
        MediaModel.Album photos = AlbumDao.getVisibleAlbums(app, 0, false).get(0);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File sea = VaultTestSupport.write(dcim, "sea.png", "first photo".getBytes("UTF-8"));
        File hill = VaultTestSupport.write(dcim, "hill.png", "second photo".getBytes("UTF-8"));
        List<MediaModel.MediaItem> items = TestImports.importInto(screen, photos,
                Arrays.asList(sea.getPath(), hill.getPath()));

        // The vault's change starts an upload 5 s later, and the upload a sync.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        runServicesUntil(() -> api.syncItems().containsKey("vault_item/" + items.get(1).cuid)
                && AlbumDao.getItemsToSync(app).isEmpty());
        assertEquals(2, objectStore.objects().size());
        assertTrue(objectStore.objects().values().stream()
                .anyMatch(bytes -> Arrays.equals("first photo".getBytes(), bytes)));
        assertEquals(2, api.syncItems().keySet().stream().filter(k -> k.startsWith("vault_item/")).count());
        assertEquals("Backed up: 2", ((TextView) screen.findViewById(R.id.syncedCountTV)).getText().toString());

        // Exporting with "delete" removes the second photo from the vault; the next sync
        // removes its copy in the cloud.
        MediaModel.MediaItem second = items.get(0).fileName.equals("hill.png") ? items.get(0) : items.get(1);
        new ExportAction(screen, second).export(null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) confirm.findViewById(R.id.autoDelete)).setChecked(true);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.await(() -> AlbumDao.getItemsInAlbum(app, photos, 0).size() == 1);
        app.startService(new Intent(app, SyncService.class).putExtra("action", SyncService.ACTION_SYNC));
        runServicesUntil(() -> objectStore.objects().size() == 1);

        assertArrayEquals("first photo".getBytes("UTF-8"), objectStore.objects().values().iterator().next());
        assertEquals(2, api.syncItems().get("vault_item/" + second.cuid).getInt("status"));
    }

    @Test
    public void test2_aSecondEmptyInstallSyncsTheItemsDown() throws Exception {
        Preferences.putString(AppConstants.keyDeviceId, "device-2");
        MediaModel.Album photos = AlbumDao.getVisibleAlbums(app, 0, false).get(0);
        assertTrue(AlbumDao.getItemsInAlbum(app, photos, 0).isEmpty());

        // Turning backup on starts a sync; the item it brings down is then downloaded.
        turnBackupOn();
        runServicesUntil(() -> AlbumDao.getItemsInAlbum(app, photos, 0).size() == 1);

        MediaModel.MediaItem item = AlbumDao.getItemsInAlbum(app, photos, 0).get(0);
        assertEquals("sea.png", item.fileName);
        // Kept in the cloud under its vault's name, and downloaded to a folder of that name.
        assertEquals(photos.name, new File(item.filePath).getParentFile().getName());
        assertArrayEquals("first photo".getBytes("UTF-8"), Files.readAllBytes(new File(item.filePath).toPath()));
    }

    @Test
    public void test3_itemsOfAnotherSpaceStayOutOfTheBackup() throws Exception {
        Activity screen = turnBackupOn();
        // A second space (level 1), with an item marked backed up there.
        AlbumDao.createDefaultAlbums(app, 1);
        MediaModel.Album hidden = AlbumDao.loadAlbumsForLevel(app, 1).get(0);
        File secret = VaultTestSupport.write(new File(Environment.getExternalStorageDirectory(), "DCIM"),
                "secret.png", "hidden photo".getBytes("UTF-8"));
        List<MediaModel.MediaItem> items;
        AccountState.current.level = 1;
        try {
            items = TestImports.importInto(screen, hidden, Arrays.asList(secret.getPath()));
            AlbumDao.markItemsSynced(app, items);
        } finally {
            AccountState.current.level = 0;
        }

        // Back in the first space, whose albums are backed up, the sync leaves it out.
        assertEquals(1, items.size());
        assertFalse(AlbumDao.getItemsToSync(app).contains(items.get(0)));
    }

    private Activity turnBackupOn() throws Exception {
        BackupActivity screen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        screen.findViewById(R.id.backupItem).performClick();
        assertTrue(Preferences.getBoolean(app.getString(R.string.nt_key_backup), false));
        return screen;
    }

    /**
     * Runs the SyncService intents the app starts, each on a worker thread as IntentService does,
     * while the main looper delivers the network and database callbacks.
     */
    private void runServicesUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null || !SyncService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            final SyncService service = Robolectric.buildIntentService(SyncService.class, intent).create().get();
            final Intent work = intent;
            Thread worker = new Thread(() -> service.onHandleIntent(work));
            worker.start();
            while (worker.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                worker.join(20);
            }
        }
    }
}
