/*
 * Tests the albums grid in VaultMainFragment, hosted in a toolbar activity as the main screen
 * hosts it. setUp grants storage permission, registers the login, pay and vault services, and sets
 * up the provider before any activity is built. The first test deletes an album from
 * VaultInfoActivity and waits for the grid to drop from three entries to two. It then checks that
 * the album row is gone and that the info screen is finishing. The second test reaches
 * VaultAdapter inside the grid's wrapping adapters, simulates the end of a drag, and checks that
 * the last position still has id 99.
 */
package com.elrolix.secret.vault.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.login.info.LoginInfoProvider;
import com.elrolix.secret.payment.service.MemberQuotaLookup;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.adapter.VaultAdapter;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.version.VersionCodeProvider;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VaultMainFragmentTest {

    /** Hosts the albums tab the way MainActivity does, in a toolbar screen. */
    public static class Host extends ToolbarActivity {
        /**
         * setTheme comes before super.onCreate so that the app theme is in place when the toolbar
         * screen builds its views.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // This layout provides the content_container into which the fragment is added.
            setContentView(R.layout.al_vault_header);
            // commitNow attaches the fragment synchronously, so its recycler_view can be found as
            // soon as setup() returns.
            getFragmentManager().beginTransaction().add(R.id.content_container, new VaultMainFragment()).commitNow();
        }
    }

    /**
     * Context for the DAO calls and the intents.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        // Granted before the fragment starts, which lets it run without a permission prompt.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // All three services are registered before Host is built, so the fragment can look them up
        // while it starts.
        ServiceRegistry.register(ServiceRegistry.ServiceType.LOGIN, new LoginInfoProvider());
        ServiceRegistry.register(ServiceRegistry.ServiceType.PAY, new MemberQuotaLookup());
        ServiceRegistry.register(ServiceRegistry.ServiceType.VAULT, new VersionCodeProvider());
        VaultTestSupport.setUpProvider();
    }

    @Test
    public void albumDeletedFromItsInfoScreenLeavesTheGrid() throws Exception {
        final MediaModel.Album trips = VaultTestSupport.createAlbum(app, "Trips", 0);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final RecyclerView grid = host.findViewById(R.id.recycler_view);
        // header, Trips and the "add" tile
        VaultTestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);

        // The info screen finds the album through the key_vault_id extra.
        Intent intent = new Intent(app, VaultInfoActivity.class).putExtra("key_vault_id", trips.albumId);
        VaultInfoActivity info = Robolectric.buildActivity(VaultInfoActivity.class, intent).setup().get();
        // Delete opens a confirmation alert; the album is removed only after its positive button
        // is clicked.
        info.findViewById(R.id.deleteLL).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two entries remain: the header and the add tile.
        VaultTestSupport.await(() -> grid.getAdapter().getItemCount() == 2);

        assertNull(AlbumDao.getAlbumById(app, trips.albumId));
        // The info screen closes itself after the deletion.
        assertTrue(info.isFinishing());
    }

    @Test
    public void addTileStaysLastAfterADrag() throws Exception {
        AlbumDao.createDefaultAlbums(app, 0); // Photos, then Documents
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final RecyclerView grid = host.findViewById(R.id.recycler_view);
        // More than 3 means the header, both default albums and the add tile are present.
        VaultTestSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 3);
        // The grid's adapter is wrapped by the drag library, and positions given to onMoveItem are
        // those of the inner VaultAdapter.
        VaultAdapter albums = WrapperAdapterUtils.findWrappedAdapter(grid.getAdapter(), VaultAdapter.class);

        // Documents dropped on Photos, as the drag manager ends a drag
        albums.onMoveItem(2, 1);

        // 99 is the id expected at the add tile's position, which must still be the last one after
        // the move.
        assertEquals(99L, albums.getItemId(albums.getItemCount() - 1));
    }
}
