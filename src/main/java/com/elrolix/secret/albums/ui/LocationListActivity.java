/*
 * Shows a three-column grid of places from LocationDao, filtered by the source type in the
 * launching intent, and lets the user open a place's photos or select places to merge. Loading
 * runs on a background executor and hands the list to the adapter on the main thread, with a
 * progress overlay shown in between. A content observer on the location and location-photo tables
 * reloads the grid when either changes, and onDestroy unregisters it. Merge mode is the adapter's
 * select mode. Entering or leaving it recolors the bars, swaps the navigation icon and its action,
 * and rebuilds the menu.
 */
package com.elrolix.secret.albums.ui;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;

import com.elrolix.secret.albums.adapter.LocationAdapter;
import com.elrolix.secret.albums.ai.location.LocationInfo;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;
import com.elrolix.secret.vault.data.LocationDao;
import com.elrolix.secret.vault.data.LocationPhotoTable;
import com.elrolix.secret.vault.data.LocationTable;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.ui.EmptyView;
import com.elrolix.secret.vault.ui.VaultInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class LocationListActivity extends ToolbarActivity {

    @BindView(R.string.details)
    RecyclerViewForEmpty mRecyclerView;

    @BindView(R.string.delete_sync_tip_line3)
    ViewGroup mProgressBarVG;

    private RecyclerView.LayoutManager layoutManager;
    private LocationAdapter adapter;

    /**
     * The instance is kept so that onDestroy can unregister exactly the observer registered here.
     */
    private ContentChangeObserver contentObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.al_ai_location_activity);

        setToolbarTitle(getIntent().getStringExtra("key_title"));

        setupRecyclerView();
        // The Handler is created on the main thread in onCreate, so onChange, and with it the
        // reload, runs there.
        contentObserver = new ContentChangeObserver(new Handler());
        for (Uri uri : getObservedUris()) {
            // Passing true makes changes to descendant URIs of each table also notify the
            // observer.
            getContentResolver().registerContentObserver(uri,
                                                         true,
                                                         contentObserver);
        }
    }

    private Uri[] getObservedUris() {
        return new Uri[]{LocationPhotoTable.CONTENT_URI, LocationTable.CONTENT_URI};
    }

    private void setupRecyclerView() {
        // The grid has three columns and scrolls vertically.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // The adapter starts empty, and loadLocations at the end of this method fills it.
        adapter = new LocationAdapter(this, new ArrayList<LocationInfo>());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setSelectionListener(new LocationAdapter.OnSelectionListener() {
            @Override
            public void onSelectedCountChanged(int count) {
                // Deselecting the last place leaves merge mode. Otherwise the title shows the
                // count, so three selected places format merge_title with 3.
                if (count == 0) {
                    exitMergeMode();
                } else {
                    setToolbarTitle(getString(R.string.merge_title, count));
                }
            }

            @Override
            public void onItemLongClick(LocationInfo info) {
                // A long press enters merge mode with the pressed place passed to the adapter, so
                // the title starts at one.
                enterMergeMode(info);
            }
        });
        adapter.setItemClickListener(new LocationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocationInfo info) {
                openLocationPhotos(info);
            }
        });

        loadLocations();
    }

    private void addEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.al_common_empty, null);
        mRecyclerView.setEmptyView(emptyView);
        EmptyView view = (EmptyView) emptyView.findViewById(R.id.emptyView);
        view.setHolderImage(R.drawable.al_empty_location_holder);
        view.setTitle(R.string.no_data_location_title);
        // Private sources get the "not imported" description, and every other source, including
        // the default of all sources, gets the device text.
        view.setDescription(getSourceType() == AlbumConstants.SOURCE_PRIVATE_VALUE ? R.string.have_not_imported_description
                : R.string.no_data_device_description);
    }

    private void loadLocations() {
        showProgress();
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<LocationInfo> locations = LocationDao.getLocations(LocationListActivity.this, getSourceType(), 0);
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The empty view is added only once, after the first load finishes, so
                        // observer-driven reloads do not replace it.
                        if (!mRecyclerView.hasEmptyView()) {
                            addEmptyView();
                        }
                        adapter.setItems(locations);
                        hideProgress();
                    }
                });
            }
        }, true);
    }

    private int getSourceType() {
        // Without an extra, places from all sources are listed.
        return getIntent().getIntExtra("key_source",
                                       AlbumConstants.SOURCE_ALL_VALUE);
    }

    /**
     * The content observer calls this on every table change, and each call does a full reload with
     * the progress overlay.
     */
    private void reloadLocations() {
        loadLocations();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.al_ai_location_albums, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Merge and album info appear in normal mode; the confirm (down) item only in merge mode.
        menu.findItem(R.id.action_merge).setVisible(!adapter.isSelectMode());
        menu.findItem(R.id.downItem).setVisible(adapter.isSelectMode());
        menu.findItem(R.id.action_album_info).setVisible(!adapter.isSelectMode());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_album_info) {
            openVaultInfo();
        } else if (item.getItemId() == R.id.action_merge) {
            enterMergeMode(null);
        } else if (item.getItemId() == R.id.downItem) {
            onMergeClicked();
        }
        // Every selection also reaches the superclass handler, including the three handled here.
        return super.onOptionsItemSelected(item);
    }

    private void openLocationPhotos(LocationInfo location) {
        Intent intent = new Intent(this, InternalLocationPhotoListActivity.class);
        // Only the device source opens the device photo list. Private, all, or any other value
        // opens the internal list.
        if (getSourceType() == AlbumConstants.SOURCE_DEVICE_VALUE) {
            intent = new Intent(this, DeviceLocationPhotoListActivity.class);
        }
        intent.putExtra("key_location_info", location);
        intent.putExtra("key_title", location.name);
        intent.putExtra("key_source", getSourceType());
        startActivity(intent);
    }

    private void openVaultInfo() {
        Intent intent = new Intent(this, VaultInfoActivity.class);
        MediaModel.Album album = (MediaModel.Album) getIntent().getSerializableExtra("key_vault_info");
        // When the intent has no album, VaultInfoActivity starts without a vault id.
        if (album != null) {
            intent.putExtra("key_vault_id", album.albumId);
        }
        startActivity(intent);
    }

    private void enterMergeMode(LocationInfo info) {
        // The status bar changes at once, while the toolbar color fades over 200 ms.
        animateStatusBarToMergeColor();

        adapter.toggleSelectMode(info);
        // The menu is invalidated after the adapter changes mode, so onPrepareOptionsMenu sees the
        // new select state.
        invalidateOptionsMenu();
        // While merging, the navigation button shows a close icon and leaves merge mode instead of
        // finishing.
        getToolbar().setNavigationIcon(R.drawable.ic_close_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMergeMode();
            }
        });
        // Entering from the menu passes null, so the title shows 0 selected. A long press passes
        // the place, so it shows 1.
        setToolbarTitle(getString(R.string.merge_title, info == null ? 0 : 1));
    }

    private void exitMergeMode() {
        animateStatusBarToNormal();

        adapter.toggleSelectMode((LocationInfo) null);
        invalidateOptionsMenu();
        // The back arrow and its finish() action are restored for normal mode.
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolbarTitle(getIntent().getStringExtra("key_title"));
    }

    private void animateStatusBarToMergeColor() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.drawableSelectModePrimaryDark));

        ObjectAnimator anim = ObjectAnimator.ofInt(getToolbar(), "setBackground", getResources().getColor(R.color.drawableColorPrimary), getResources().getColor(R.color.drawableSelectModePrimary));
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setRepeatCount(0);
        // ArgbEvaluator blends the two colors channel by channel, and each frame's value is
        // applied in the update listener as a new ColorDrawable.
        anim.setEvaluator(new ArgbEvaluator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                getToolbar().setBackground(new ColorDrawable(val));
            }
        });
        anim.start();
    }

    private void animateStatusBarToNormal() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        // This is the reverse of the merge animation, from the select-mode color back to the
        // primary color, over the same 200 ms.
        ObjectAnimator anim = ObjectAnimator.ofInt(getToolbar(), "setBackground", getResources().getColor(R.color.drawableSelectModePrimary), getResources().getColor(R.color.drawableColorPrimary));
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setRepeatCount(0);
        anim.setEvaluator(new ArgbEvaluator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                getToolbar().setBackground(new ColorDrawable(val));
            }
        });
        anim.start();
    }

    private void onMergeClicked() {
        // Outside select mode the confirm action is ignored.
        if (!adapter.isSelectMode()) {
            return;
        }

        showMergeConfirmDialog();
    }

    private void showMergeConfirmDialog() {
        // A merge needs at least two places. With one selected, a snackbar appears and merge mode
        // stays active.
        if (adapter.getSelectedItems().size() < 2) {
            Snackbar.make(mRecyclerView, R.string.keep_least_two, Snackbar.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.same_person);
        dialog.setMessage(R.string.merge_tip);
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(R.string.merge, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the adapter drops the selected places and merge mode ends before the
                // completion snackbar is shown.
                adapter.deleteSelected();
                exitMergeMode();
                Snackbar.make(mRecyclerView, R.string.merge_complete, Snackbar.LENGTH_SHORT).show();
            }
        });
        // show() returns the dialog that is displayed, and its line spacing is adjusted after it
        // appears.
        DialogUtils.adjustLineSpacing(dialog.show());
    }


    protected void showProgress() {
        mProgressBarVG.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        mProgressBarVG.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In merge mode, Back leaves merge mode instead of closing the screen.
        if (adapter.isSelectMode()) {
            exitMergeMode();
        } else {
            super.onBackPressed();
        }
    }

    private class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            reloadLocations();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make a second pass through here skip unregistering.
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }
}
