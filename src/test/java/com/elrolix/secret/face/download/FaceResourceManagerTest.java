/*
 * Runs FaceResourceManager.downloadResources against a local HttpServer that answers every /face/
 * path with a short body. The body names the requested URI and is not an engine file, so its md5
 * is wrong. The server URL goes in through the secret.server.url property, and the callbacks
 * record completed and failed paths. The test starts FileDownloader's service by hand, then pumps
 * the main looper until seven failures arrive. It checks that seven distinct paths were served,
 * all seven failed with no completions, no failed file remains on disk and areAllResourcesReady
 * reports false.
 */
package com.elrolix.secret.face.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceResourceManagerTest {

    private HttpServer server;

    @After
    public void stop() {
        // The property is cleared after every test, even a failing one, so later tests use the
        // default server URL.
        System.clearProperty("secret.server.url");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Files that are not the engine's (their md5 differs) are fetched from the server and then dropped. */
    @Test
    public void downloadedFileWithWrongMd5IsDropped() throws Exception {
        final List<String> served = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/face/", exchange -> {
            // Putting the URI in the body makes each response differ by file.
            byte[] body = ("not an engine: " + exchange.getRequestURI()).getBytes("UTF-8");
            // Only the path is recorded, without any query string.
            served.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("secret.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        Context context = RuntimeEnvironment.getApplication();
        final List<String> completed = Collections.synchronizedList(new ArrayList<String>());
        final List<String> failed = Collections.synchronizedList(new ArrayList<String>());
        FaceResourceManager.downloadResources(context, new FaceResourceManager.ResourceCallbackAdapter() {
            @Override
            public void onComplete(ResourceDownloader.DownloadItem item) {
                completed.add(item.path);
            }

            @Override
            public void onError(ResourceDownloader.DownloadItem item) {
                failed.add(item.path);
            }
        }, false);
        // Robolectric does not run started services on its own: the download service is started here.
        Thread.sleep(300);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        // At most 300 rounds, each advancing the looper clock by 50 ms and sleeping 20 ms of real
        // time, so about 6 seconds of real waiting; the loop stops early once seven failures are
        // in.
        for (int i = 0; i < 300 && failed.size() < 7; i++) {
            // the library posts its callbacks with a short delay
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // FileDownloader asks each file twice (a trial connection, then the body).
        assertEquals(7, new java.util.HashSet<>(served).size());
        assertEquals(7, failed.size());
        assertTrue(completed.isEmpty());
        for (String path : failed) {
            // Passing the path as the message makes a failure name the file that was left behind.
            assertFalse(path, new java.io.File(path).exists());
        }
        // With no file kept, the resources must not count as ready.
        assertFalse(FaceResourceManager.areAllResourcesReady(context));
    }
}
