/*
 * Starts a local reverse-geocoding server, points AmapLocationFetcher at it through the
 * KEY_REGEO_HOST preference and checks the city and country of one lookup. Then it stops the
 * server, points the same fetcher at a closed port and checks that onError is called.
 */
package com.elrolix.secret.albums.ai.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amap.restapi.RegeoStubServer;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Reverse geocoding goes to the configured host; an unreachable host is reported as an error, so
 * the photo is retried later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmapLocationFetcherTest {

    /**
     * Keeps what the fetcher reports; the asserts read it right after fetch returns, so the
     * callback has to have run by then.
     */
    private static class Result implements LocationFetcher.LocationCallback {
        LocationInfo location;
        boolean failed;

        @Override
        public void onSuccess(LocationInfo location) {
            this.location = location;
        }

        @Override
        public void onError() {
            failed = true;
        }
    }

    @Test
    public void placeComesFromTheHostAndFailuresAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        RegeoStubServer server = new RegeoStubServer();
        // start(0) lets the server take a free port and returns the host string the fetcher is to
        // call.
        Preferences.putString(AmapLocationFetcher.KEY_REGEO_HOST, server.start(0));
        AmapLocationFetcher fetcher = new AmapLocationFetcher(app);

        Result paris = new Result();
        fetcher.fetch(48.86f, 2.35f, paris);
        assertEquals("Paris", paris.location.city);
        assertEquals("France", paris.location.country);

        server.stop();
        // a port nothing listens on
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        Preferences.putString(AmapLocationFetcher.KEY_REGEO_HOST, "http://127.0.0.1:" + closed.getLocalPort());
        Result down = new Result();
        fetcher.fetch(48.86f, 2.35f, down);
        // A refused connection must end in onError rather than leave the callback unset, so the
        // photo can be looked up again later.
        assertTrue(down.failed);
    }
}
