package com.elrolix.secret.sync;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elrolix.secret.base.util.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncSettingsTest {

    @Before
    public void setUp() {
        AppHelper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void maxFileSizeKeepsTheUsersChoiceBelow100Mb() {
        assertEquals(100, SyncSettings.getMaxFileSize());
        SyncSettings.setMaxFileSize(50L * 1024 * 1024);
        assertEquals(50, SyncSettings.getMaxFileSize());
    }
}
