/*
 * Robolectric tests of the app-lock tab. The Host activity puts an AppLockMainFragment into its
 * content container, and @Before installs two fake apps before each test builds it. rowOf lays out
 * the RecyclerView and polls until a row whose titleTV matches a label appears. The tests then do
 * one of three things: tap a row and wait for AppLockDao to record the package and for the lock
 * icon to turn selected; tap the bell and read the next started activity; or measure the tip card
 * with native graphics.
 */
package com.elrolix.secret.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The app-lock tab lists the installed apps under a tip card; tapping one locks it at once, and
 * its bell asks for notification access.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLockMainFragmentTest {

    /** Hosts the tab the way MainActivity does: a ToolbarActivity's content container. */
    public static class Host extends ToolbarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // setContentView runs before the transaction so that a view with
            // R.id.content_container exists when the fragment is attached; a fragment manager
            // cannot place a fragment into a container id that is not in the hierarchy.
            setContentView(R.layout.alk_app_empty_view);
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_container, new AppLockMainFragment()).commit();
        }
    }

    /**
     * Returns the first child row whose titleTV text equals label, polling through
     * TestApps.waitFor until one is present, so a list that is still loading is waited for rather
     * than read empty.
     */
    private static View rowOf(final RecyclerView list, final String label) {
        // The one-element array lets the anonymous Callable hand the found row back, because a
        // local it captures must be effectively final.
        final View[] row = new View[1];
        TestApps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A RecyclerView creates its child rows only during measure and layout, so each
                // poll forces an exact 480 by 4000 pixel pass; the tall height lets many rows, the
                // tip card among them, be bound at once.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 4000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView title = (TextView) list.getChildAt(i).findViewById(R.id.titleTV);
                    // The null check skips children that have no titleTV; contentEquals compares
                    // against the CharSequence from getText without converting it to a String
                    // first.
                    if (title != null && label.contentEquals(title.getText())) {
                        row[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return row[0];
    }

    /** The same apps in every test: the app list is cached across the tests of this process. */
    @Before
    public void startWithTwoApps() {
        // Chat and Notes are installed under fixed labels, which the tests below pass to rowOf to
        // find their rows.
        TestApps.startApp();
        TestApps.install(RuntimeEnvironment.getApplication(), TestApps.CHAT, "Chat");
        TestApps.install(RuntimeEnvironment.getApplication(), TestApps.NOTES, "Notes");
    }

    @Test
    public void tappingAnAppLocksIt() {
        final Context ctx = RuntimeEnvironment.getApplication();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
        View chat = rowOf(list, "Chat");
        assertNotNull(rowOf(list, "Notes"));

        chat.performClick();
        // The click may store the lock off the main thread, so the test polls the DAO until an
        // entry exists before reading it.
        TestApps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppLockDao.getAllCustomActivities(ctx).isEmpty();
            }
        });
        // Only Chat was tapped, so the first custom entry must hold its package.
        assertEquals(TestApps.CHAT, AppLockDao.getAllCustomActivities(ctx).get(0).packageName);
        // The row is looked up again on every poll, because the view found before the click may
        // have been rebound when the lock state changed.
        TestApps.waitFor(() -> rowOf(list, "Chat").findViewById(R.id.lockIV).isSelected());
    }

    @Test
    public void bellWithoutNotificationAccessOpensTheAccessScreen() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // No notification access is granted in this test, so tapping the bell on the Chat row
        // should start the access screen; the host's shadow records that start.
        rowOf((RecyclerView) host.findViewById(R.id.recycler_view), "Chat").findViewById(R.id.notificationIV).performClick();
        assertEquals(NotificationPermissionActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tipCardFillsTheListAndShowsItsWholeText() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
        View card = rowOf(list, host.getString(R.string.tip_enable_save_power_title));
        TextView content = (TextView) card.findViewById(R.id.contentTV);
        assertEquals(list.getWidth(), card.getWidth());
        // The wrapped text's height fitting inside the view's height means no line of the tip is
        // cut off.
        assertTrue(content.getLayout().getHeight() <= content.getHeight());
    }
}
