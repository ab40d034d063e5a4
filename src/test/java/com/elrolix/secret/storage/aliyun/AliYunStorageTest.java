/*
 * Tests the cloud storage that StorageFactory creates when the dynamic config has an aliyun entry.
 * That entry's end point and STS URL both come from a local ObjectStoreServer. setUp points the
 * config at that server, stores a device id, signs in and saves a diamond membership that lasts 30
 * days. Each test uploads files that write puts in the app's files directory. One test uploads two
 * files, deletes the first and checks the bytes and key of the object that remains. The other
 * stops the server and expects delete to return false.
 */
package com.elrolix.secret.storage.aliyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.utils.AppConfig;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.server.ObjectStoreServer;
import com.elrolix.secret.storage.CloudStorage;
import com.elrolix.secret.storage.StorageFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AliYunStorageTest {

    private Application app;
    /**
     * A new local server for each test; tearDown stops it, and the failure test also stops it
     * early.
     */
    private ObjectStoreServer objectStore;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        objectStore = new ObjectStoreServer();
        AppConfig.saveDynamicConfig(app, new JSONObject().put("aliyun", new JSONObject()
                .put("endPoint", objectStore.endpoint())
                .put("bucketName", "user-data-android")
                .put("stsUrl", objectStore.stsUrl())).toString());
        // A signed-in diamond member on a device that has its id.
        Preferences.putString(AppConstants.keyDeviceId, "device-1");
        LoginHelper.saveLogin(app, SHARE_MEDIA.QQ, "uid-1", "Ann", "", "");
        Membership.RightInfo member = new Membership.RightInfo();
        member.rightLevel = Membership.VipType.VIP_TYPE_DIAMOND;
        member.remainDays = 30;
        // Expiry 30 days from now: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which is more than
        // an int can hold, so the first factor is written as a long.
        member.expireTimestamp = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;
        Membership.saveRightInfo(member);
    }

    @After
    public void tearDown() {
        objectStore.stop();
    }

    @Test
    public void uploadsTwoFilesAndDeletesOne() throws Exception {
        // Created after setUp, so the storage is built with the config and sign-in saved there.
        CloudStorage storage = StorageFactory.create();
        Map<String, String> meta = Collections.singletonMap("vaultName", "default");

        CloudStorage.StorageTarget first = storage.upload(app, write("a.jpg", "first photo"), meta);
        CloudStorage.StorageTarget second = storage.upload(app, write("b.jpg", "second photo"), meta);
        assertNotNull(first);
        assertNotNull(second);
        // Each upload becomes one object on the server.
        assertEquals(2, objectStore.objects().size());

        // Deletes the first upload using the params returned by its upload.
        assertTrue(storage.delete(app, first.params));

        Map<String, byte[]> left = objectStore.objects();
        assertEquals(1, left.size());
        assertArrayEquals("second photo".getBytes("UTF-8"), left.values().iterator().next());
        // The server keys each object as bucket name, a slash and the object key; objectKey comes
        // from the params the upload returned.
        assertEquals("user-data-android/" + second.params.get("objectKey"), left.keySet().iterator().next());
    }

    @Test
    public void deleteReportsFailureWhenTheStoreCannotBeReached() throws Exception {
        CloudStorage storage = StorageFactory.create();
        CloudStorage.StorageTarget target = storage.upload(app, write("c.jpg", "third photo"),
                Collections.singletonMap("vaultName", "default"));
        // Stopping the server before the delete means the request cannot connect.
        objectStore.stop();

        // The failure is reported by a false return rather than an exception.
        assertFalse(storage.delete(app, target.params));
    }

    /**
     * Writes the content as UTF-8 to a file of that name in the app's files directory and returns
     * its absolute path, which is the form upload takes.
     */
    private String write(String name, String content) throws Exception {
        File file = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file.getAbsolutePath();
    }
}
