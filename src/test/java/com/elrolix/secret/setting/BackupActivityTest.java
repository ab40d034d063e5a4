package com.elrolix.secret.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.testing.AppProcess;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.login.LoginHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppProcess.markStarted();
        LoginHelper.saveLogin(app, SHARE_MEDIA.QQ, "uid-1", "Ann", "", "");
    }

    @Test
    public void backupSwitchRefusesWithoutTheRight() {
        ActivityController<BackupActivity> screen = Robolectric.buildActivity(BackupActivity.class).setup();
        BackupActivity activity = screen.get();
        SettingItemView backupItem = (SettingItemView) activity.findViewById(R.id.backupItem);

        backupItem.performClick();

        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(backupItem.isChecked());
        assertFalse(Preferences.getBoolean(app.getString(R.string.nt_key_backup), false));
        screen.pause().stop().destroy();
    }
}
