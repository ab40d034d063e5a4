/*
 * Checks that the sync size limit reads 100 by default and 50 after setting 50 × 1024 × 1024
 * bytes: the setter takes bytes and the getter returns megabytes.
 */
package com.elrolix.secret.sync;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncSettingsTest {

    @Test
    public void maxFileSizeKeepsTheUsersChoiceBelow100Mb() {
        assertEquals(100, SyncSettings.getMaxFileSize());
        SyncSettings.setMaxFileSize(50L * 1024 * 1024);
        assertEquals(50, SyncSettings.getMaxFileSize());
    }
}
