/*
 * Opens CreateTypeDialog twice on a bare activity, types a name, checks a radio button and presses
 * the positive button. The dialog reports the name and type to the callback, and the test's
 * callback inserts the album. The visible albums are then read back with Trips first, checking
 * each name and type.
 */
package com.elrolix.secret.albums.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateTypeDialogTest {

    /**
     * Plain host Activity that the dialogs are shown on.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // AppHelper and the vault provider are set up before the activity is built, so the dialog
        // and the AlbumDao calls find them ready.
        AppHelper.init(RuntimeEnvironment.getApplication());
        VaultTestSupport.setUpProvider();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The "add" tile's dialog names the entry and picks album or folder; the grid saves it. */
    @Test
    public void createsAnAlbumAndAFolder() {
        create("Trips", R.id.albumRB);
        create("Papers", R.id.folderRB);

        List<MediaModel.Album> albums = AlbumDao.getVisibleAlbums(activity, AccountState.current.level, false);
        assertEquals(2, albums.size());
        assertEquals("Trips", albums.get(0).name);
        // The album radio button yields type 0 and the folder radio button type 1, which the
        // callback stores as vaultType.
        assertEquals(0, albums.get(0).vaultType);
        assertEquals("Papers", albums.get(1).name);
        assertEquals(1, albums.get(1).vaultType);
    }

    private void create(String name, int typeButton) {
        // The callback does what the grid does with the result: the dialog itself only reports the
        // entered name and the chosen type.
        CreateTypeDialog dialog = new CreateTypeDialog(activity, (entered, type) -> {
            MediaModel.Album album = new MediaModel.Album();
            album.name = entered;
            album.vaultType = type;
            AlbumDao.insertAlbum(activity, AccountState.current.level, album);
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.inputET)).setText(name);
        ((RadioButton) dialog.findViewById(typeButton)).setChecked(true);
        // Submits the form as filled in above; idling the main looper then runs anything the click
        // posted before the next create or the read of the albums.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
