/*
 * Shows the vault's albums in a two-column grid with long-press drag reordering, a trailing add
 * entry that opens the create dialog, and a cloud icon in the host activity's toolbar that
 * reflects backup state. Albums are read on a background executor and handed to the main thread,
 * where the adapter is created once and later refilled by reloadItems after a new album is
 * inserted. Two receivers live from onCreate to onDestroy: one removes deleted albums from the
 * adapter, and the other updates the cloud icon from upload and backup broadcasts. View objects
 * are built in onViewCreated and released in onDestroyView, and the background callbacks check
 * those fields for null because the view may be torn down first.
 */
package com.elrolix.secret.vault.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.elrolix.secret.albums.dialog.CreateTypeDialog;
import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.tip.TipCard;
import com.elrolix.secret.common.tip.TipHeaders;
import com.elrolix.secret.common.ui.BaseFragment;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.vault.adapter.VaultAdapter;
import com.elrolix.secret.vault.backup.BackupSettings;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.DefaultCovers;
import com.elrolix.secret.vault.data.MediaModel.Album;

import java.util.ArrayList;
import java.util.List;

public class VaultMainFragment extends BaseFragment implements CreateTypeDialog.OnTypeCreatedListener {

    /**
     * Set by VaultMainFragment_ViewBinding and set back to null when it unbinds.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.progressBarLL)
    ViewGroup mProgressBarVG;

    /**
     * Created in onCreate and released in onDestroy, so these cover the whole fragment lifetime,
     * not only the view's.
     */
    private VaultDeletedReceiver vaultDeletedReceiver;
    private UploadStatusReceiver uploadStatusReceiver;
    private CreateTypeDialog createTypeDialog;
    private RecyclerView.LayoutManager layoutManager;

    private VaultAdapter vaultAdapter;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Wraps the adapter for drag and drop. It also marks that the view is alive, since
     * onDestroyView sets it to null.
     */
    private RecyclerViewDragDropManager expandableItemManager;

    /**
     * Cloud status view placed in the activity's toolbar; every show*Icon method changes its
     * image.
     */
    private View headerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vaultDeletedReceiver = new VaultDeletedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elrolix.secret.action.vault.deleted");
        // Deletions come through the local broadcast manager, while upload status uses a receiver
        // registered on the activity, so onDestroy unregisters the two through different APIs.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(vaultDeletedReceiver, intentFilter);
        // The guard keeps at most one upload receiver per fragment instance.
        if (uploadStatusReceiver == null) {
            uploadStatusReceiver = new UploadStatusReceiver();
            final IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("com.elrolix.secret.action.upload.completed");
            intentFilter2.addAction("com.elrolix.secret.action.upload.progress");
            intentFilter2.addAction("com.elrolix.secret.action.backup.status.changed");
            getActivity().registerReceiver(uploadStatusReceiver, intentFilter2);
        }
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.al_vault_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The permission request does not block the rest of setup; the grid loads either way.
        if (!PermissionUtils.hasPermissions(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestStoragePermission();
        }

        // The toolbar belongs to the activity, so this view must be removed in onDestroyView, or
        // each new view of the fragment would add another.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.al_sync_action_view, null);
        getToolbar().addView(headerView);
        headerView.findViewById(R.id.cloudIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBackupPage(v);
            }
        });

        // The first icon comes from the stored backup setting; broadcasts update it later.
        if (BackupSettings.isBackupEnabled()) {
            showCloudOkIcon();
        } else {
            showCloudOffIcon();
        }

        // Trashed items older than seven days are purged whenever the vault opens.
        AlbumDao.removeOvertimeItems(getActivity());
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        int spanCount = 2;
        layoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);

        expandableItemManager = new RecyclerViewDragDropManager();
        // A drag starts only after a 750 ms long press, not on plain movement. The dragged item is
        // drawn at 80% opacity and 1.3x scale, without rotation.
        expandableItemManager.setInitiateOnLongPress(true);
        expandableItemManager.setInitiateOnMove(false);
        expandableItemManager.setLongPressTimeout(750);
        expandableItemManager.setDragStartItemAnimationDuration(250);
        expandableItemManager.setDraggingItemAlpha(0.80f);
        expandableItemManager.setDraggingItemScale(1.3f);
        expandableItemManager.setDraggingItemRotation(0f);

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; AccountState.current.level decides which albums are
                // visible.
                final List<Album> albums = AlbumDao.getVisibleAlbums(getActivity(), AccountState.current.level, true);

                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed during loading. onDestroyView sets this
                        // manager to null, so nothing gets attached to a dead view.
                        if (expandableItemManager == null) return;
                        // The adapter holds the loaded list plus the trailing add entry and is
                        // wrapped by the drag manager; the RecyclerView gets the wrapped adapter,
                        // not vaultAdapter.
                        vaultAdapter = new VaultAdapter(getActivity(), addAddItem(albums));
                        wrappedAdapter = expandableItemManager.createWrappedAdapter(vaultAdapter);

                        // A grid header that holds the tip card; this local variable hides the
                        // toolbar headerView field.
                        ViewGroup headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.al_vault_header, null);
                        vaultAdapter.setHeaderView(headerView);
                        ViewGroup tipLL = (ViewGroup) headerView.findViewById(R.id.tipHeaderVG);
                        addTipView(tipLL);

                        mRecyclerView.setLayoutManager(layoutManager);
                        mRecyclerView.setAdapter(wrappedAdapter);
                        mRecyclerView.setItemAnimator(new DraggableItemAnimator());
                        // The manager is attached only after the layout manager, adapter and
                        // animator are set.
                        expandableItemManager.attachRecyclerView(mRecyclerView);
                        hideProgressBar();

                        vaultAdapter.setAddClickListener(new VaultAdapter.AddClickListener() {
                            @Override
                            public void onAddClick() {
                                // Taps are ignored while a dialog from an earlier tap is still
                                // showing.
                                if (createTypeDialog != null && createTypeDialog.isShowing()) return;
                                createTypeDialog = new CreateTypeDialog(getActivity(), VaultMainFragment.this);
                                createTypeDialog.show();
                            }
                        });
                    }
                });
            }
        }, true);
    }

    private void addTipView(ViewGroup tipHeaderVG) {
        // createTipHeader may return null, and then no tip is shown; tapping the card's action
        // hides it.
        final TipCard tipCard = TipHeaders.createTipHeader(getActivity(), 222);
        if (tipCard != null) {
            tipCard.setActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipCard.setVisibility(View.GONE);
                }
            });
            tipHeaderVG.addView(tipCard);
        }
    }

    @Override
    public void onTypeCreated(String name, int type) {
        saveNewItem(name, type);
        EventLogger.logEvent(getString((type == 0) ? R.string.flurry_album_100_create_album : R.string.flurry_folder_100_create_folder));
    }

    private void openBackupPage(View v) {
        String action = "android.calculator.action.BackupActivity";
        // The guide page opens instead of the backup page while key_show_sync_guide is true, which
        // is also the default when the key is unset.
        if (Preferences.getBoolean("key_show_sync_guide", true)) {
            action = "com.elrolix.secret.action.BackupTipActivity";
        }

        Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    /**
     * vaultType carries the created type, which is 0 or 1. loadItemsFromVault shows only those two
     * values.
     */
    private void saveNewItem(String itemName, int vaultType) {
        Album album = new Album();
        album.name = itemName;
        // The new album goes to the current level, after the highest existing sortIndex; its cover
        // key depends on whether the type is 1.
        album.level = AccountState.current.level;
        album.createTime = System.currentTimeMillis();
        album.sortIndex = getMaxSequence() + 1;
        album.vaultType = vaultType;
        album.coverPath = DefaultCovers.keyForFlag(vaultType == 1);
        album.customCover = true;
        // The insert runs on the calling thread. The list then reloads in the background and
        // scrolls to the end, where the new entry sits just before the add item.
        AlbumDao.insertAlbum(getActivity(), AccountState.current.level, album);
        reloadItems(true);
    }

    private int getMaxSequence() {
        // Needs vaultAdapter, which exists only after the main-thread step in setupRecyclerView;
        // the add entry that leads here appears only then.
        List<Album> vaults = vaultAdapter.getVaults();

        int maxSequence = 0;
        int size = vaults.size();
        for (int i = size - 1; i >= 0; i--) {
            Album data = vaults.get(i);
            // System albums are skipped. For user sortIndex values 3 and 7 this returns 7, so the
            // next album gets 8; with no user albums it returns 0, and the first album gets 1.
            if (data.isSystemAlbum()) continue;
            if (maxSequence < data.sortIndex) {
                maxSequence = data.sortIndex;
            }
        }

        return maxSequence;
    }

    private void reloadItems(final boolean scrollToEnd) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The reload goes through loadItemsFromVault, while the first load uses
                // getVisibleAlbums.
                final List<Album> albums = loadItemsFromVault(getActivity(), AccountState.current.level);
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be gone by the time the data arrives.
                        if (vaultAdapter == null || mRecyclerView == null) return;
                        vaultAdapter.setVaults(addAddItem(albums));
                        // The last adapter position is the add entry.
                        if (scrollToEnd) {
                            //noinspection ConstantConditions
                            mRecyclerView.scrollToPosition(vaultAdapter.getItemCount() - 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops every album whose vaultType is neither 0 nor 1.
     */
    private List<Album> loadItemsFromVault(Context context, int levelFlag) {
        List<Album> realAlbums = new ArrayList<>();
        List<Album> tempAlbums = AlbumDao.loadAlbumsForLevel(context, levelFlag);
        for (Album temp : tempAlbums) {
            if (temp.vaultType == 0 || temp.vaultType == 1) {
                realAlbums.add(temp);
            }
        }
        return realAlbums;
    }

    private List<Album> addAddItem(List<Album> albums) {
        // Copies the list so the caller's list is left unchanged; the placeholder always ends up
        // last, with albumId 99 and the localized add label.
        List<Album> finalAlbums = new ArrayList<>(albums);

        // Trailing placeholder entry that acts as the "add" button
        Album addAlbum = new Album();
        addAlbum.albumId = 99L;
        addAlbum.name = getString(R.string.item_name_add);
        finalAlbums.add(addAlbum);

        return finalAlbums;
    }

    private void requestStoragePermission() {
        // When permission is granted, a local permission.grant broadcast tells other listeners; a
        // denial goes to the default callback behavior.
        PermissionUtils.requestPermissions(getActivity(), new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                Intent intent = new Intent();
                intent.setAction("com.elrolix.secret.action.permission.grant");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

            @Override
            public void onPermissionDenied(String permission) {
                super.onPermissionDenied(permission);
            }
        }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    private Toolbar getToolbar() {
        // The host activity must be a ToolbarActivity; any other host fails this cast.
        return ((ToolbarActivity) getActivity()).getToolbar();
    }

    protected void hideProgressBar() {
        mProgressBarVG.setVisibility(View.GONE);
    }

    private void showUploadingIcon() {
        ((ImageView) headerView.findViewById(R.id.cloudIV)).setImageResource(R.drawable.al_ic_cloud_upload);
    }

    private void showCloudOkIcon() {
        ((ImageView) headerView.findViewById(R.id.cloudIV)).setImageResource(R.drawable.al_ic_cloud_ok);
    }

    private void showCloudErrorIcon() {
        ((ImageView) headerView.findViewById(R.id.cloudIV)).setImageResource(R.drawable.al_ic_cloud_error);
    }

    private void showCloudOffIcon() {
        ((ImageView) headerView.findViewById(R.id.cloudIV)).setImageResource(R.drawable.al_ic_cloud_off);
    }

    @Override
    public void onPause() {
        // Cancels any active drag so it does not continue across the pause.
        expandableItemManager.cancelDrag();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Receivers and the dialog are released here, not in onDestroyView, because they belong to
        // the fragment rather than to one view.
        super.onDestroy();

        if (vaultDeletedReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(vaultDeletedReceiver);
            vaultDeletedReceiver = null;
        }

        if (uploadStatusReceiver != null) {
            getActivity().unregisterReceiver(uploadStatusReceiver);
            uploadStatusReceiver = null;
        }

        if (createTypeDialog != null) {
            createTypeDialog.dismiss();
            createTypeDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown order: release the drag manager, detach the animator and adapter from the
        // RecyclerView, then release the wrapped adapter chain. Setting these fields to null makes
        // later background callbacks return early.
        if (expandableItemManager != null) {
            expandableItemManager.release();
            expandableItemManager = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }

        // Removes the cloud view from the activity toolbar so the next onViewCreated does not add
        // a second one.
        if (headerView != null) {
            getToolbar().removeView(headerView);
        }
        vaultAdapter = null;
        layoutManager = null;

        super.onDestroyView();
    }

    private class VaultDeletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra passes -1 as the id.
            long vaultId = intent.getLongExtra("key_vault_id", -1L);
            // The grid may not be built yet (or already torn down) when the broadcast arrives.
            if (vaultAdapter != null) vaultAdapter.removeVaultById(vaultId);
        }
    }

    private class UploadStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive after the activity is finishing or destroyed; icon updates are
            // skipped then.
            if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                return;
            }
            switch (intent.getAction()) {
                case "com.elrolix.secret.action.upload.progress":
                    showUploadingIcon();
                    break;
                case "com.elrolix.secret.action.upload.completed":
                    // A completion without this extra counts as success.
                    boolean isSuccessCompleted = intent.getBooleanExtra("isSuccessCompleted", true);
                    if (isSuccessCompleted) {
                        showCloudOkIcon();
                    } else {
                        showCloudErrorIcon();
                    }
                    break;
                case "com.elrolix.secret.action.backup.status.changed":
                    // A status change without this extra counts as backup off.
                    boolean on = intent.getBooleanExtra("backupEnabled", false);
                    if (on) {
                        showCloudOkIcon();
                    } else {
                        showCloudOffIcon();
                    }
                    break;
            }
        }
    }
}
