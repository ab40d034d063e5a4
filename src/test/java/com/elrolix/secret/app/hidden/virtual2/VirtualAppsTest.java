/*
 * Robolectric tests of VirtualApps, which clones apps into the virtual container, launches and
 * uninstalls them, and keeps HiddenAppStore in step. Each test starts from HiddenTestDevice.setUp;
 * installAll wraps the asynchronous batch install and returns the list reported on completion.
 * Clone, failed clone, launch and uninstall are checked against both VirtualCore and the store,
 * whose database and cache are updated in the background and so are polled.
 */
package com.elrolix.secret.app.hidden.virtual2;

import android.app.Application;
import android.content.Intent;

import com.elrolix.secret.app.hidden.HiddenTestDevice;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrozo.virtual.client.core.VirtualCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elrolix.secret.app.hidden.HiddenTestDevice.CHAT;
import static com.elrolix.secret.app.hidden.HiddenTestDevice.NOTES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VirtualAppsTest {
    private Application app;

    @Before
    public void setUp() {
        app = HiddenTestDevice.setUp();
    }

    /**
     * Starts VirtualApps.installAll and blocks until onInstalledList has been called, returning
     * the list from its first call; onInstalled is ignored and each failure is appended to the
     * caller's list.
     */
    private List<String> installAll(List<String> packages, final List<String> failed) throws Exception {
        // A list serves as a holder because the anonymous callback can only capture effectively
        // final locals; while it is empty the batch has not finished.
        final List<List<String>> result = new ArrayList<>();
        VirtualApps.installAll(app, packages, new VirtualApps.InstallCallback() {
            @Override
            public void onInstalled(String packageName) {
            }

            @Override
            public void onInstalledList(List<String> packageNames) {
                result.add(packageNames);
            }

            @Override
            public void onInstallFailed(String packageName) {
                failed.add(packageName);
            }
        });
        assertTrue(HiddenTestDevice.waitFor(() -> !result.isEmpty()));
        return result.get(0);
    }

    @Test
    public void cloneBothAppsIntoContainerAndStore() throws Exception {
        List<String> installed = installAll(Arrays.asList(NOTES, CHAT), new ArrayList<String>());

        // Both names were cloned, so the completion list holds two entries.
        assertEquals(2, installed.size());
        assertNotNull(VirtualCore.get().getInstalledAppInfo(NOTES, 0));
        assertTrue(HiddenTestDevice.waitFor(() -> HiddenAppStore.queryApps(app).size() == 2));
        // the cache follows the writes (quick-start codes and plugin checks read it)
        assertTrue(HiddenTestDevice.waitFor(() -> HiddenAppStore.findApp(CHAT) != null && HiddenAppStore.findApp(NOTES) != null));
        assertEquals("Chat", HiddenAppStore.findApp(CHAT).appName);
    }

    @Test
    public void failedCloneIsReportedAsFailure() throws Exception {
        List<String> failed = new ArrayList<>();
        // The second name fails to clone: it is reported through onInstallFailed while the
        // completion list still arrives, holding only NOTES.
        List<String> installed = installAll(Arrays.asList(NOTES, "com.example.missing"), failed);

        assertEquals(Arrays.asList(NOTES), installed);
        assertEquals(Arrays.asList("com.example.missing"), failed);
    }

    @Test
    public void launchStartsTheAppAndIsDetected() throws Exception {
        installAll(Arrays.asList(NOTES, CHAT), new ArrayList<String>());
        final List<String> launched = new ArrayList<>();

        VirtualApps.launchApp(NOTES, new VirtualApps.LaunchCallback() {
            @Override
            public void onLaunched(String activityName, String packageName) {
                launched.add(packageName);
            }
        });

        // The launch callback comes later, so the list is polled.
        assertTrue(HiddenTestDevice.waitFor(() -> !launched.isEmpty()));
        assertEquals(NOTES, launched.get(0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NOTES, started.getComponent().getPackageName());
        // After the launch, VirtualApps counts the package as running.
        assertTrue(VirtualApps.isRunning(NOTES));
    }

    @Test
    public void uninstallRemovesTheOtherApp() throws Exception {
        installAll(Arrays.asList(NOTES, CHAT), new ArrayList<String>());
        assertTrue(HiddenTestDevice.waitFor(() -> HiddenAppStore.queryApps(app).size() == 2));
        final List<String> removed = new ArrayList<>();

        VirtualApps.uninstallApp(app, CHAT, new VirtualApps.UninstallCallback() {
            @Override
            public void onUninstalled(String packageName) {
                removed.add(packageName);
            }

            @Override
            public void onUninstallFailed(String packageName) {
            }
        });

        // the store's removal and the callback both run in the background: wait for each
        assertTrue(HiddenTestDevice.waitFor(() -> !removed.isEmpty()));
        assertEquals(Arrays.asList(CHAT), removed);
        assertTrue(HiddenTestDevice.waitFor(() -> HiddenAppStore.queryApps(app).size() == 1));
        // The container no longer has the package for user 0.
        assertNull(VirtualCore.get().getInstalledAppInfo(CHAT, 0));
        assertTrue(HiddenTestDevice.waitFor(() -> HiddenAppStore.findApp(CHAT) == null));
        // Only the uninstalled package leaves the cache; the other clone stays.
        assertNotNull(HiddenAppStore.findApp(NOTES));
        assertFalse(VirtualCore.get().isAppInstalled(CHAT));
    }
}
