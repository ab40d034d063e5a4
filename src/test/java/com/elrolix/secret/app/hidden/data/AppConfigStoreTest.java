/*
 * Checks that AppConfigStore.putValue is visible to the next read: WeChatKeySettings' shake flag
 * starts true and becomes false after "wx_key_vibrator" is stored as false, and "wx_key_code"
 * returns the stored "1357" instead of the default passed to getString.
 */
package com.elrolix.secret.app.hidden.data;

import android.app.Application;

import com.elrolix.secret.app.hidden.HiddenTestDevice;
import com.elrolix.secret.app.hidden.plugin.wechat.WeChatKeySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConfigStoreTest {

    @Test
    public void readAfterWriteSeesTheNewValue() {
        Application app = HiddenTestDevice.setUp();
        assertTrue(WeChatKeySettings.getConfig(app).shake);

        AppConfigStore.putValue(app, "wx_key_vibrator", false);
        AppConfigStore.putValue(app, "wx_key_code", "1357");

        assertFalse(WeChatKeySettings.getConfig(app).shake);
        assertEquals("1357", AppConfigStore.getString(app, "wx_key_code", "7758"));
    }
}
