/*
 * Robolectric tests of the hidden-apps tab, each adding an AppHiddenMainFragment to a GridHost
 * activity after HiddenTestDevice.setUp. The first clones two apps, taps the first grid tile and
 * checks that the loading view appears, later hides, and that an activity of a cloned package was
 * started. The second blocks the SafeExecutor pool, confirms the uninstall of an app that was
 * never cloned, removes the fragment, then releases the pool and checks that no dialog followed
 * the confirmation.
 */
package com.elrolix.secret.app.hidden.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.app.hidden.HiddenTestDevice;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import static com.elrolix.secret.app.hidden.HiddenTestDevice.CHAT;
import static com.elrolix.secret.app.hidden.HiddenTestDevice.NOTES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHiddenMainFragmentTest {

    @Test
    public void gridShowsClonedAppsAndLaunchesOnClick() throws Exception {
        final Application app = HiddenTestDevice.setUp();
        HiddenTestDevice.cloneApps(app, NOTES, CHAT);
        ToolbarActivity host = Robolectric.buildActivity(GridHost.class).setup().get();
        // The layout must hold R.id.content_container, the container the fragment is added to
        // below.
        host.setContentView(R.layout.alh_toolbar_view);
        final AppHiddenMainFragment fragment = new AppHiddenMainFragment();
        // commitNow runs the transaction at once, so the fragment's view exists when getView() is
        // read next.
        host.getFragmentManager().beginTransaction().add(R.id.content_container, fragment).commitNow();

        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        // two hidden apps, the built-in messenger plugin entry and the trailing add tile
        assertEquals(4, grid.getAdapter().getItemCount());
        // A RecyclerView binds view holders only when measured and laid out; without this 1080 by
        // 1920 pass, findViewHolderForAdapterPosition(0) would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Drops activities started during setup so getNextStartedActivity later returns the launch
        // caused by the click.
        shadowOf(app).clearNextStartedActivities();

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        final View loading = fragment.getView().findViewById(R.id.loadingLL);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(HiddenTestDevice.waitFor(() -> loading.getVisibility() == View.GONE));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Either package is accepted because the test does not fix which cloned app sits at
        // position 0.
        assertTrue(NOTES.equals(started.getComponent().getPackageName()) || CHAT.equals(started.getComponent().getPackageName()));
    }

    /** An uninstall that fails after the tab has closed shows no error (and does not crash). */
    @Test
    public void uninstallFailingAfterTheTabClosedShowsNothing() throws Exception {
        HiddenTestDevice.setUp();
        ToolbarActivity host = Robolectric.buildActivity(GridHost.class).setup().get();
        host.setContentView(R.layout.alh_toolbar_view);
        AppHiddenMainFragment fragment = new AppHiddenMainFragment();
        host.getFragmentManager().beginTransaction().add(R.id.content_container, fragment).commitNow();
        HiddenAppStore.HiddenAppInfo absent = new HiddenAppStore.HiddenAppInfo();
        absent.packageName = "com.example.absent"; // not cloned, so its uninstall fails
        absent.appName = "Absent";

        // the worker pool's three threads wait, so the uninstall ends only after the tab has closed
        final CountDownLatch held = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            SafeExecutor.execute(() -> {
                try {
                    held.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        fragment.onUninstallClick(absent);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the fragment before the latch opens makes the failing uninstall finish against
        // a detached tab.
        host.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        held.countDown();
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) SafeExecutor.executor;
        // Waits until the pool has no running or queued task, which means the uninstall attempt
        // has ended.
        assertTrue(HiddenTestDevice.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();

        // The same dialog as before still being the latest shows that no error dialog was opened
        // afterwards.
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Hosts the tab like the main screen: a toolbar page that marks the app as started through its entry.
     */
    public static class GridHost extends ToolbarActivity {
        @Override
        protected boolean isInitStateRequired() {
            return true;
        }
    }
}
