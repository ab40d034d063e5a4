package com.elrolix.secret.app.hidden.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.app.hidden.HiddenTestDevice;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elrolix.secret.app.hidden.HiddenTestDevice.CHAT;
import static com.elrolix.secret.app.hidden.HiddenTestDevice.NOTES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHiddenMainFragmentTest {

    @Test
    public void gridShowsClonedAppsAndLaunchesOnClick() throws Exception {
        final Application app = HiddenTestDevice.setUp();
        HiddenTestDevice.cloneApps(app, NOTES, CHAT);
        ToolbarActivity host = Robolectric.buildActivity(GridHost.class).setup().get();
        host.setContentView(R.layout.alh_toolbar_view);
        final AppHiddenMainFragment fragment = new AppHiddenMainFragment();
        host.getFragmentManager().beginTransaction().add(R.id.content_container, fragment).commitNow();

        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        // two hidden apps, the built-in messenger plugin entry and the trailing add tile
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        shadowOf(app).clearNextStartedActivities();

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        final View loading = fragment.getView().findViewById(R.id.loadingLL);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(HiddenTestDevice.waitFor(() -> loading.getVisibility() == View.GONE));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(NOTES.equals(started.getComponent().getPackageName()) || CHAT.equals(started.getComponent().getPackageName()));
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
