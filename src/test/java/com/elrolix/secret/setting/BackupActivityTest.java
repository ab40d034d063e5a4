/*
 * Tests the backup settings screens for a user signed in through QQ with no membership right
 * saved. One test taps the backup switch and expects a showing dialog, with both the switch and
 * the stored backup preference still off. The other test opens the folder screen from the intent
 * the backup screen starts and taps the first album row. It waits until that album's autoBackup
 * flag is false, then checks that the second album's flag is still true.
 */
package com.elrolix.secret.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.testing.AppProcess;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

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
        // Signs in, so the switch is used by a signed-in account that has no saved right.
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
        // Reads the stored value under the key resource the screen uses; the default of false
        // means an absent value also passes.
        assertFalse(Preferences.getBoolean(app.getString(R.string.nt_key_backup), false));
        screen.pause().stop().destroy();
    }

    @Test
    public void backupFolderScreenTurnsOneAlbumOff() throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        activity.findViewById(R.id.backupFolderItem).performClick();
        // The folder screen is built from the very intent the backup screen started, so any extras
        // in it reach the folder screen.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        BackupFolderActivity folders = Robolectric.buildActivity(BackupFolderActivity.class, opened).setup().get();
        RecyclerView list = (RecyclerView) folders.findViewById(R.id.recyclerView);
        // A RecyclerView binds no children until it is measured and laid out, so the list gets a
        // 480 by 800 box before a row is taken with getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        list.getChildAt(0).findViewById(R.id.rootView).performClick();

        // Polls instead of reading once, because the write may land after the click returns; the
        // first visible album of level 0 is the tapped row.
        VaultTestSupport.await(() -> !AlbumDao.getVisibleAlbums(app, 0, false).get(0).autoBackup);
        List<MediaModel.Album> albums = AlbumDao.getVisibleAlbums(app, 0, false);
        // Only the tapped album changes; the second album still has autoBackup on.
        assertTrue(albums.get(1).autoBackup);
    }
}
