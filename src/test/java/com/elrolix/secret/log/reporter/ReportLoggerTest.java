/*
 * Robolectric test of batched log reporting against a local LogStoreServer. ReportLogger stores
 * two batched events in the record store. A LogUploadManager flush sends them to the server as one
 * group whose body lists both under "__logs__" and whose logStore is UploadConfig.logStore. After
 * the flush the record store is empty. waitUntil idles the main looper while worker threads run.
 */
package com.elrolix.secret.log.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.log.reporter.storage.RecordStoreHolder;
import com.elrolix.secret.log.reporter.upload.UploadConfig;
import com.elrolix.secret.log.reporter.upload2.LogUploadManager;
import com.elrolix.secret.server.LogStoreServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportLoggerTest {

    /**
     * A new server is created for each test and stopped in tearDown.
     */
    private LogStoreServer logStore;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a device creates the manifest's SafeProvider at start, Robolectric on first use
        app.getContentResolver().acquireContentProviderClient(AppConstants.calculatorPackage).close();
        logStore = new LogStoreServer();
        // UploadConfig.endpoint is static, so it keeps this server's address until the next setUp
        // replaces it.
        UploadConfig.endpoint = logStore.endpoint();
    }

    @After
    public void tearDown() {
        logStore.stop();
    }

    @Test
    public void twoBatchedEventsAreFlushedToTheLogStore() throws Exception {
        ReportLogger.getInstance(app).logInfoBatched("vault_opened");
        ReportLogger.getInstance(app).logWarnBatched("pin_failed");
        waitUntil(new Check() {
            public boolean done() {
                // Both events must be stored before the flush, or the flush could send only one.
                return RecordStoreHolder.getStore().countRecords(app, 0) == 2;
            }
        });

        LogUploadManager.getInstance(app).flush();
        waitUntil(new Check() {
            public boolean done() {
                // A received group alone is not enough; the store dropping to 0 shows the sent
                // records were also removed.
                return !logStore.groups().isEmpty() && RecordStoreHolder.getStore().countRecords(app, 0) == 0;
            }
        });

        assertEquals(1, logStore.groups().size());
        JSONArray logs = new JSONObject(logStore.groups().get(0).body).getJSONArray("__logs__");
        assertEquals(2, logs.length());
        String sent = logs.toString();
        assertTrue(sent.contains("vault_opened"));
        assertTrue(sent.contains("pin_failed"));
        assertEquals(UploadConfig.logStore, logStore.groups().get(0).logStore);
    }

    private interface Check {
        boolean done();
    }

    /** Lets the worker threads run while the main looper is drained. */
    private static void waitUntil(Check check) throws InterruptedException {
        // The 20 s deadline throws AssertionError, so JUnit reports a timeout as a test failure.
        long end = System.currentTimeMillis() + 20000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
