/*
 * Checks that a number lookup started through PhoneInfoUpdater is stored and then shown as a
 * contact label, using a local NumberLookupServer that answers one canned request with a JSON
 * body. The test points the HTTP client at that server through a system property, then clears the
 * cached MobileApiClient so the next lookup builds a client that reads the new host. The finally
 * block undoes both steps so later tests get the default host and a fresh client.
 */
package com.elrolix.secret.dial.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.cloudapi.sdk.client.HttpApiClient;
import com.alibaba.cloudapi.sdk.client.NumberLookupServer;
import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.dial.calls.ContactExtraInfoStore;
import com.elrolix.secret.dial.cloudapi.MobileApiClient;

import java.lang.reflect.Field;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneInfoUpdaterTest {

    @Test
    public void aNumberLookupShowsWhatTheServerAnswered() throws Exception {
        final PhoneFixture phone = new PhoneFixture();
        Map<String, String> table = new HashMap<>();
        // The key is the path and query the lookup is expected to send for this number; the body
        // carries province, city and carrier name.
        table.put("/6-1?num=13900000002",
                "{\"showapi_res_body\":{\"prov\":\"Guangdong\",\"city\":\"Shenzhen\",\"name\":\"China Mobile\",\"type\":1}}");
        try (NumberLookupServer server = new NumberLookupServer(table)) {
            System.setProperty(HttpApiClient.HOST_PROPERTY, server.getHost());
            forgetClient(); // the client reads the host when it is made

            PhoneInfoUpdater.queryPhoneInfo(phone.app, "13900000002");

            // The lookup finishes in the background, so the test polls for up to 20 seconds until
            // one row appears in contact_extra_info.
            assertTrue(PhoneFixture.waitFor(20000, () -> phone.count("contact_extra_info", null) == 1));
            ContactExtraInfoStore.init(phone.app);
            // The expected label joins province and city with no space, then adds a space and the
            // carrier: "Guangdong" + "Shenzhen" + " China Mobile".
            assertEquals("GuangdongShenzhen China Mobile", ContactActions.buildContactLabel(phone.app, "13900000002"));
        } finally {
            System.clearProperty(HttpApiClient.HOST_PROPERTY);
            forgetClient();
        }
    }

    /**
     * Sets MobileApiClient's static field named instance to null by reflection so the next use
     * creates a new client; renaming that field makes this helper throw NoSuchFieldException.
     */
    private static void forgetClient() throws Exception {
        Field instance = MobileApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
