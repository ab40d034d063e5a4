/*
 * Checks Logger.debug output through the last entry Robolectric's ShadowLog captured. Key-value
 * arguments are paired into one bracketed list joined to the message by a dash, and a Throwable
 * argument is logged with its message instead of being rejected.
 */
package com.elrolix.secret.base.log;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    private String lastMessage() {
        // Each test logs once, so the last captured entry is the one just written.
        return ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg;
    }

    @Test
    public void keyValuePairsFollowTheMessageOnce() {
        Logger.debug("sync failed", "id", 7, "error", "timeout");
        assertEquals("sync failed-[id:7,error:timeout]", lastMessage());
    }

    @Test
    public void throwableIsLoggedNotRejected() {
        Logger.debug("insert items error", new IllegalStateException("db closed"));
        assertTrue(lastMessage().contains("db closed"));
    }
}
