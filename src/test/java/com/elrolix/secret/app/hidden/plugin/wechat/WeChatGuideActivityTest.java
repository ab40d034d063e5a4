/*
 * Tests WeChatGuideActivity started with "uninstall" set to true. WeChat is first installed on the
 * phone and cloned into the container through HiddenTestDevice, and then action2Btn is clicked.
 */
package com.elrolix.secret.app.hidden.plugin.wechat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elrolix.secret.app.hidden.HiddenTestDevice;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.calculator.R;
import com.elrozo.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatGuideActivityTest {

    @Test
    public void reinstallFromThePhoneCopyKeepsThePluginInstalled() throws Exception {
        Application app = HiddenTestDevice.setUp();
        HiddenTestDevice.installApp(app, WeChatPlugin.PACKAGE_NAME, "WeChat");
        HiddenTestDevice.cloneApps(app, WeChatPlugin.PACKAGE_NAME);
        Intent intent = new Intent(app, WeChatGuideActivity.class).putExtra("uninstall", true);
        final WeChatGuideActivity guide = Robolectric.buildActivity(WeChatGuideActivity.class, intent).setup().get();

        guide.findViewById(R.id.action2Btn).performClick();

        // The guide must finish with RESULT_OK, and WeChat must remain installed in VirtualCore.
        // HiddenAppStore fills on background threads, so finding the app there is waited for
        // rather than checked once.
        assertTrue(HiddenTestDevice.waitFor(guide::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertNotNull(VirtualCore.get().getInstalledAppInfo(WeChatPlugin.PACKAGE_NAME, 0));
        assertTrue(HiddenTestDevice.waitFor(() -> HiddenAppStore.findApp(WeChatPlugin.PACKAGE_NAME) != null));
    }
}
