/*
 * Tests that applying a launcher icon from the icon pager changes which activity alias the package
 * manager has enabled. The test selects page 2, taps apply, confirms the dialog and lets two
 * seconds of main-looper time pass. It then checks that FakeLauncherManager reports the entry at
 * index 2 as current, with that alias enabled and the previous alias disabled. A second screen
 * applies page 0 and checks the reverse. Pages and entries are matched by index, so page n is
 * taken to be getFakeEntries().get(n).
 */
package com.elrolix.secret.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.testing.AppProcess;
import com.elrolix.secret.common.utils.FakeLauncherManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeAppInfoActivityTest {

    @Before
    public void setUp() {
        AppProcess.markStarted();
    }

    @Test
    public void applyingAnIconSwitchesTheLauncherAlias() {
        ActivityController<ChangeAppInfoActivity> screen = Robolectric.buildActivity(ChangeAppInfoActivity.class).setup();
        ChangeAppInfoActivity activity = screen.get();
        // Captured before any change, so the test can later check that this alias ends up
        // disabled.
        String oldAlias = FakeLauncherManager.getCurrentComponent();
        // Index 2 has to line up with the ViewPager page selected below.
        String newAlias = FakeLauncherManager.getFakeEntries().get(2).className;

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        activity.findViewById(R.id.applyBtn).performClick();
        // Runs the tasks queued by the apply click before the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper clock by two seconds so that delayed tasks posted after
        // confirming also run; idle() alone runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        PackageManager pm = activity.getPackageManager();
        // The current component and the package manager must agree: the new alias is enabled and
        // the old one disabled.
        assertEquals(newAlias, FakeLauncherManager.getCurrentComponent());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, newAlias)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, oldAlias)));
        screen.pause().stop().destroy();

        // And back to the calculator icon: the phone alias is disabled again.
        screen = Robolectric.buildActivity(ChangeAppInfoActivity.class).setup();
        String calculatorAlias = FakeLauncherManager.getFakeEntries().get(0).className;
        ((ViewPager) screen.get().findViewById(R.id.view_pager)).setCurrentItem(0);
        screen.get().findViewById(R.id.applyBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(calculatorAlias, FakeLauncherManager.getCurrentComponent());
        // The first screen's package manager and context are reused; a ComponentName holds only
        // the package and class, so the changes made by the second screen show through them.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, calculatorAlias)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, newAlias)));
        screen.pause().stop().destroy();
    }
}
