/*
 * Drives NetManager's request builders against an OkHttp client whose interceptor answers every
 * call itself, so no network is used and the exact Request the app built can be inspected. The
 * POST test stubs the login service and the server URL property, waits for the ResultCallback,
 * then reads the form body back field by field. The GET test checks that reserved and non-ASCII
 * characters come through the query encoding unchanged. answerWith must run before a request is
 * built, since it swaps the client NetManager sends with, and tearDown restores a plain client,
 * the URL property and the login slot for later tests.
 */
package com.elrolix.secret.common.net;

import android.app.Application;
import android.content.Context;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.api.ApiUrls;
import com.elrolix.secret.common.download.ResponseBodyListener;
import com.elrolix.secret.common.download.ResultCallback;
import com.elrolix.secret.common.service.LoginService;
import com.elrolix.secret.common.service.ServiceRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A POST built through NetManager carries the form fields plus "context" (the common parameters as
 * JSON), and the server's JSON reply reaches the ResultCallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostRequestTest {

    @Test
    public void postSendsFormWithContextAndParsesReply() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        System.setProperty("secret.server.url", "http://127.0.0.1:9/");
        // The stubbed login values come back in the common parameters: status 3 is expected as
        // accountType "3" and the account name as uid.
        ServiceRegistry.register(ServiceRegistry.ServiceType.LOGIN, new LoginService() {
            @Override
            public int getStatus(Context ctx) {
                return 3;
            }

            @Override
            public String getAccountName(Context ctx) {
                return "uid-42";
            }

            @Override
            public boolean isLoggedIn(Context ctx) {
                return true;
            }
        });
        // Registered before the request is built so NetManager sends through the answering client;
        // the reply wraps memberInfo in a "data" object.
        final AtomicReference<Request> sent = answerWith("{\"code\":0,\"data\":{\"memberInfo\":\"x\"}}");

        Map<String, String> params = new HashMap<>();
        params.put("deviceId", "d1");
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<JSONObject> result = new AtomicReference<>();
        NetManager.getInstance().newPostRequest()
                .setUrl(ApiUrls.buildUrl("checkVipStatus"))
                .setQueryParams(params)
                .enqueue(new ResultCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject json) {
                        result.set(json);
                        done.countDown();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        done.countDown();
                    }
                });
        // Up to 100 rounds of idling the main looper and waiting 50 ms, about five seconds in all,
        // so a callback delivered through the main thread can run. The loop ends as soon as either
        // callback counts the latch down; after a failure the result stays null and the last
        // assertion fails.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }

        Request request = sent.get();
        assertEquals("http://127.0.0.1:9/checkVipStatus", request.url().toString());
        // The POST body must be form-encoded; any other body type fails the test here with a
        // ClassCastException.
        FormBody form = (FormBody) request.body();
        String context = null;
        String deviceId = null;
        for (int i = 0; i < form.size(); i++) {
            if ("context".equals(form.name(i))) {
                context = form.value(i);
            } else if ("deviceId".equals(form.name(i))) {
                deviceId = form.value(i);
            }
        }
        assertEquals("d1", deviceId);
        JSONObject common = new JSONObject(context);
        assertEquals("uid-42", common.getString("uid"));
        assertEquals("3", common.getString("accountType"));
        assertEquals("android", common.getString("platform"));
        // Only the key's presence is checked, not its value.
        assertTrue(common.has("network"));
        // The callback gets the reply's inner "data" object, not the whole envelope, so memberInfo
        // is read straight off it.
        assertEquals("x", result.get().getString("memberInfo"));
    }

    /** A GET's query values reach the server as they were given. */
    @Test
    public void getSendsQueryValuesAsGiven() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        AtomicReference<Request> sent = answerWith("ok");
        Map<String, String> params = new HashMap<>();
        // The value holds "&", "=", spaces and non-ASCII characters; unless the builder encodes
        // them, "&" would split it into two parameters and the size check below would fail.
        params.put("name", "Tom & Jerry = 汤姆");
        NetManager.getInstance().newGetRequest()
                .setUrl("http://127.0.0.1:9/find")
                .setQueryParams(params)
                .enqueue(new ResponseBodyListener() {
                    @Override
                    public void onBody(int statusCode, String body) {
                    }

                    @Override
                    public void onFailure(int statusCode, String body) {
                    }
                });
        // Polls for up to 200 × 50 ms, ten seconds, until the interceptor has recorded a request;
        // the listener's own callbacks play no part.
        for (int i = 0; i < 200 && sent.get() == null; i++) {
            Thread.sleep(50);
        }

        assertEquals(1, sent.get().url().querySize());
        assertEquals("Tom & Jerry = 汤姆", sent.get().url().queryParameter("name"));
    }

    /** The app's HTTP client, answering every request with 200 and the body; returns the last request. */
    private static AtomicReference<Request> answerWith(final String body) {
        // Holds the most recent request the interceptor saw; each call replaces NetManager's
        // client, so only the latest answerWith is in effect.
        final AtomicReference<Request> sent = new AtomicReference<>();
        NetManager.setHttpClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                sent.set(chain.request());
                // The interceptor never calls chain.proceed, so this built response is what the
                // app receives; OkHttp's builder needs the request, protocol, code and message to
                // be set.
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), body))
                        .build();
            }
        }).build());
        return sent;
    }

    @After
    public void tearDown() {
        // Undoes the test's global changes so they cannot leak into other test classes: no URL
        // property, a plain client without the interceptor, and null in place of the login stub.
        System.clearProperty("secret.server.url");
        NetManager.setHttpClient(new OkHttpClient());
        ServiceRegistry.register(ServiceRegistry.ServiceType.LOGIN, null);
    }
}
