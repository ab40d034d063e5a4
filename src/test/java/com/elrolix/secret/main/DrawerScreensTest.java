/*
 * A JDK HttpServer on a free loopback port serves a config naming versionCode "3". Its URL is put
 * in a system property before the app starts. The test polls until AppConfig holds that value,
 * then builds MainActivity and expects AppUpdateActivity to start first. select clicks drawer
 * items and returns the started intent. The About page's links are resolved through the package
 * manager and built. open and assertHasText require more than one visible non-empty TextView on
 * each screen.
 */
package com.elrolix.secret.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.AppConfig;
import com.elrolix.secret.common.utils.PathProvider;
import com.elrolix.secret.testing.AppProcess;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Walks the drawer of the private space: each entry and the screens the About page leads to open
 * and show their content; a newer version in the served config opens the update screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
public class DrawerScreensTest {

    /**
     * The server is shared by the whole class; it starts once in BeforeClass and stops in
     * AfterClass.
     */
    private static HttpServer server;
    private Application app;

    /** The config server (the PathProvider setting), set before the app starts: it names the next version. */
    @BeforeClass
    public static void startConfigServer() throws Exception {
        // The body is {"update":{"versionCode":"3"}}. The version code is a string, matching the
        // "3" compared below.
        byte[] config = new JSONObject().put("update", new JSONObject().put("versionCode", "3")).toString().getBytes();
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config/config.cfg", exchange -> {
            // The declared length equals the body bytes, and close ends the exchange.
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        server.start();
        // The property is read through PathProvider and is cleared after the class, so later
        // classes start without it.
        System.setProperty(PathProvider.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopConfigServer() {
        System.clearProperty(PathProvider.SERVER_URL_PROPERTY);
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppProcess.markStarted();
        // Storage permissions are granted to the application.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void drawerEntriesOpenScreensWithContent() throws Exception {
        // The app's start fetches the config (AgreementInitTask); Robolectric does not run started
        // services: the download service is started here.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        // Each round advances the looper 50 ms and sleeps 20 ms, for at most 30 s. On timeout the
        // loop just ends, and the update assert below fails instead.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && !"3".equals(AppConfig.getConfig(app, "", "update", "versionCode")); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds of looper time let MainActivity's start work run, after which the update
        // screen must be the next started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AppUpdateActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        assertEquals(ValuationActivity.class.getName(), select(main, R.string.feature_name_rate).getComponent().getClassName());
        assertEquals(HelpMainActivity.class.getName(), select(main, R.string.feature_name_help).getComponent().getClassName());
        // The account list's change-PIN entry opens the launcher's PIN pad in change mode.
        assertEquals(4, select(main, R.string.change_pin_code).getIntExtra("key_input_mode", 0));
        Intent about = select(main, R.string.feature_name_about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The version label is expected to read exactly "v1.0.1".
        assertEquals("v1.0.1", ((TextView) aboutActivity.findViewById(R.id.appVersionTV)).getText().toString());
        assertHasText(aboutActivity);
        // ids and screens are parallel arrays: clicking ids[i] must lead to screens[i].
        int[] ids = {R.id.thanksTV, R.id.rateTV, R.id.shareTV, R.id.weixinIV, R.id.qqIV, R.id.privacyTV};
        Class<?>[] screens = {OpenSourceActivity.class, ValuationActivity.class, ShareActivity.class,
                WeChatAttentionActivity.class, QQAttentionActivity.class, WebViewActivity.class};
        for (int i = 0; i < ids.length; i++) {
            aboutActivity.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent intent = nextStarted(aboutActivity);
            // Resolving through the package manager checks that the intent, even an implicit one,
            // reaches the expected class. setClassName then makes it explicit, so it can be built.
            assertEquals(screens[i].getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            intent.setClassName(app, screens[i].getName());
            if (screens[i] == WebViewActivity.class) {
                // The privacy page is a web page: its address is loaded.
                Activity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
                assertEquals(intent.getStringExtra("url"),
                        shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
                String asset = intent.getStringExtra("url").replace("file:///android_asset/", "");
                web.getAssets().open(asset).close();
                // The web screen is checked by its loaded URL, so open's text check is skipped.
                continue;
            }
            open(screens[i], intent);
        }
        // These screens are opened directly. The detail screen gets the title and description
        // extras it shows.
        open(HelpMainActivity.class, new Intent(app, HelpMainActivity.class));
        open(AppUpdateActivity.class, new Intent(app, AppUpdateActivity.class));
        open(HelpDetailActivity.class, new Intent(app, HelpDetailActivity.class)
                .putExtra("key_title", "Forgot PIN").putExtra("key_description", "Use the question"));
    }

    private static Intent select(MainActivity main, int itemId) {
        // The drawer item is clicked through the MainActivity field itself. Two seconds of looper
        // time let the resulting activity start be recorded.
        main.mNavigationView.findItem(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return nextStarted(main);
    }

    private static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // start. A null fails assertNotNull.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static void open(Class<?> screen, Intent intent) {
        // The unchecked cast needs screen to be an Activity subclass. The activity is finished
        // after its text check.
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertHasText(activity);
        activity.finish();
    }

    private static void assertHasText(Activity activity) {
        assertTrue(activity.getClass().getSimpleName() + " shows no text",
                countText(activity.findViewById(android.R.id.content)) > 1);
    }

    private static int countText(View view) {
        // An INVISIBLE or GONE view adds 0, and its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // For example, a visible layout holding a TextView "Help" and an empty TextView returns 1;
        // the layout itself counts only through its children.
        int count = view instanceof TextView && ((TextView) view).getText().length() > 0 ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countText(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
