/*
 * Loads people records from FaceDataDb on a background thread and shows them in a three-column
 * grid. It reloads silently whenever the self-photo or face-photo URI changes. Menu items and the
 * back key switch between normal, select and merge modes. Each switch flips the adapter's mode
 * flag, invalidates the options menu, animates the toolbar colour and swaps the navigation icon
 * and its action. The confirm item saves hidden status in select mode, or merges after a dialog in
 * merge mode. The content observer is registered in onCreate and unregistered in onDestroy.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;

import com.elrolix.secret.common.utils.Toaster;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.adapter.PeopleAdapter;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;
import com.elrolix.secret.face.download.FaceResourceManager;
import com.elrolix.secret.facelock.DownloadAIActivity;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.FacePhotoUris;
import com.elrolix.secret.vault.data.FaceRecord;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.SelfPhotoQuery;
import com.elrolix.secret.vault.ui.EmptyView;
import com.elrolix.secret.vault.ui.VaultInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of people found by face detection. Besides normal browsing it has two exclusive modes held
 * by the adapter: select mode (hide or show people) and merge mode (merge people). It reloads
 * whenever the observed content URIs change.
 */
public class PeopleListActivity extends ToolbarActivity {
    /**
     * Holds the select and merge mode flags, which the menu, the back key and the confirm action
     * all read.
     */
    private PeopleAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set to null after unregistering, so a later onDestroy pass does not unregister it a second
     * time.
     */
    private PeopleChangeObserver contentObserver;
    /**
     * Filled by PeopleListActivity_ViewBinding; it must be bound before initRecyclerView uses it.
     */
    @BindView(R.id.recyclerView)
    RecyclerViewForEmpty mRecyclerView;
    @BindView(R.id.progressBarLL)
    ViewGroup mProgressBarVG;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_ai_people_activity);
        setToolbarTitle(getIntent().getStringExtra("key_title"));
        initRecyclerView();
        // The handler is created on the main thread, so onChange and the reload it starts run on
        // the main thread. Passing true also reports changes to URIs below each observed one.
        contentObserver = new PeopleChangeObserver(new Handler());
        for (Uri uri : getObservedUris()) {
            getContentResolver().registerContentObserver(uri, true, contentObserver);
        }
    }

    private Uri[] getObservedUris() {
        return new Uri[] {SelfPhotoQuery.CONTENT_URI,
                FacePhotoUris.CONTENT_URI};
    }

    /**
     * A selection count of zero leaves merge mode; any other count is shown in the title. A long
     * press enters merge mode with the pressed record already chosen. The first load shows the
     * progress overlay.
     */
    private void initRecyclerView() {
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        adapter = new PeopleAdapter(this, new ArrayList<FaceRecord>());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setCountListener(new PeopleAdapter.OnSelectionListener() {
            @Override
            public void onSelectedCountChanged(int selectedCount) {
                if (selectedCount == 0) {
                    exitMergeMode();
                } else {
                    setToolbarTitle(getString(R.string.merge_title, selectedCount));
                }
            }

            @Override
            public void onItemLongClick(FaceRecord faceRecord) {
                enterMergeMode(faceRecord);
            }
        });
        adapter.setClickListener(new PeopleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FaceRecord record) {
                openPeoplePhotos(record);
            }
        });
        loadPeople(true);
    }

    /**
     * Every change notification triggers a reload without the progress overlay.
     */
    private class PeopleChangeObserver extends ContentObserver {

        public PeopleChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            refreshPeople();
        }
    }


    /**
     * Built only once, because loadPeople calls it only while the grid has no empty view. The
     * description and the download action depend on whether every face resource is ready.
     */
    private void showEmptyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.al_common_empty, null);
        mRecyclerView.setEmptyView(view);
        EmptyView emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        emptyView.setViewMode(EmptyView.ViewMode.FACE);
        emptyView.setHolderImage(R.drawable.al_empty_people_holder);
        emptyView.setTitle(R.string.no_data_album_normal);

        if (!FaceResourceManager.areAllResourcesReady(this)) {
            emptyView.setDescription(R.string.no_data_people_description);
            emptyView.setLearnMoreAction(R.string.no_data_download_ai, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent downloadAIIntent = new Intent(PeopleListActivity.this, DownloadAIActivity.class);
                    downloadAIIntent.putExtra("title", getString(R.string.no_data_people_title));
                    downloadAIIntent.putExtra("description", getString(R.string.face_album_description));
                    startActivity(downloadAIIntent);
                }
            });
        } else {
            emptyView.setDescription(R.string.no_data_people_description_1);
        }
    }

    /**
     * FaceDataDb.getPeople runs off the main thread with the current source type. The result is
     * posted back to the main thread, where it replaces every adapter item and hides the progress
     * bar. The bar is hidden even for silent reloads that never showed it.
     */
    private void loadPeople(boolean needWaitDialog) {
        if (needWaitDialog) {
            showProgress();
        }
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<FaceRecord> records = FaceDataDb.getPeople(PeopleListActivity.this,
                        getSourceType(), 0);
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mRecyclerView.hasEmptyView()) {
                            showEmptyView();
                        }
                        adapter.setAllItems(records);
                        hideProgress();
                    }
                });
            }
        }, true);
    }

    /**
     * Falls back to all sources when the launching intent has no key_source extra.
     */
    private int getSourceType() {
        return getIntent().getIntExtra("key_source", AlbumConstants.SOURCE_ALL_VALUE);
    }

    private void refreshPeople() {
        loadPeople(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.al_ai_people_albums, menu);
        return true;
    }

    /**
     * Merge, hide/show and album info are shown only in normal mode, and the confirm item only in
     * select or merge mode. The adapter's flags must be updated before invalidateOptionsMenu for
     * this to match.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mergeMenu = menu.findItem(R.id.action_merge);
        mergeMenu.setVisible(!(adapter.isSelectMode() || adapter.isMergeMode()));

        MenuItem hideOrShowMenu = menu.findItem(R.id.hideOrShowItem);
        hideOrShowMenu.setVisible(!(adapter.isSelectMode() || adapter.isMergeMode()));

        MenuItem downMenu = menu.findItem(R.id.downItem);
        downMenu.setVisible(adapter.isSelectMode() || adapter.isMergeMode());

        MenuItem albumInfoMenu = menu.findItem(R.id.action_album_info);
        albumInfoMenu.setVisible(!(adapter.isSelectMode() || adapter.isMergeMode()));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_album_info) {
            openVaultInfo();
        } else if (item.getItemId() == R.id.hideOrShowItem) {
            enterSelectMode();
        } else if (item.getItemId() == R.id.action_merge) {
            enterMergeMode(null);
        } else if (item.getItemId() == R.id.downItem) {
            performDownAction();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A device source opens the device people list; any other source opens the internal one. The
     * record, its display name and the source are forwarded.
     */
    private void openPeoplePhotos(FaceRecord record) {
        Intent intent = new Intent(PeopleListActivity.this, InternalPeoplePhotoListActivity.class);
        if (PeopleListActivity.this.getSourceType() == AlbumConstants.SOURCE_DEVICE_VALUE) {
            intent = new Intent(PeopleListActivity.this, DevicePeoplePhotoListActivity.class);
        }
        intent.putExtra("key_people_info", record);
        intent.putExtra("key_title", record.getDisplayName(PeopleListActivity.this));
        intent.putExtra("key_source", getSourceType());
        startActivity(intent);
    }

    /**
     * The vault id is passed only when the launching intent carried a key_vault_info album.
     */
    private void openVaultInfo() {
        Intent intent = new Intent(this, VaultInfoActivity.class);
        MediaModel.Album album = (MediaModel.Album) getIntent()
                .getSerializableExtra("key_vault_info");
        if (album != null) {
            intent.putExtra("key_vault_id", album.albumId);
        }
        startActivity(intent);
    }

    /**
     * Has no effect on an empty grid. The toggle comes before invalidateOptionsMenu so that
     * onPrepareOptionsMenu sees select mode. The close icon leads back through exitSelectMode.
     */
    private void enterSelectMode() {
        if (adapter.getItemCount() == 0) {
            return;
        }
        adapter.toggleSelectMode();
        invalidateOptionsMenu();

        animateToSelectMode();

        getToolbar().setNavigationIcon(R.drawable.ic_close_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectMode();
            }
        });
        setToolbarTitleRes(R.string.hide_or_show_people);
    }

    /**
     * Flips the adapter flag with the same toggle, so it must only run while select mode is on. It
     * restores the back arrow, which finishes the activity, and the original title.
     */
    private void exitSelectMode() {
        adapter.toggleSelectMode();
        invalidateOptionsMenu();
        animateToNormalMode();
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolbarTitle(getIntent().getStringExtra("key_title"));
    }

    /**
     * The record is null when merge mode is entered from the menu, or the long-pressed record
     * otherwise. The title count follows from that: the menu gives 0 and a long press gives 1. On
     * an empty grid it returns early.
     */
    private void enterMergeMode(FaceRecord faceRecord) {
        if (adapter.getItemCount() == 0) {
            return;
        }
        animateToSelectMode();
        adapter.toggleMergeMode(faceRecord);
        invalidateOptionsMenu();

        getToolbar().setNavigationIcon(R.drawable.ic_close_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMergeMode();
            }
        });
        setToolbarTitle(getString(R.string.merge_title, faceRecord == null ? 0 : 1));
    }

    private void exitMergeMode() {
        animateToNormalMode();
        // The cast selects the FaceRecord overload for null. This toggles merge mode back off.
        adapter.toggleMergeMode((FaceRecord) null);
        invalidateOptionsMenu();

        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolbarTitle(getIntent().getStringExtra("key_title"));
    }

    /**
     * The status bar colour changes at once. The toolbar background moves from the primary colour
     * to the select mode colour over 200 ms. ArgbEvaluator blends each channel, and the listener
     * applies every frame as a new ColorDrawable.
     */
    private void animateToSelectMode() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.drawableSelectModePrimaryDark));
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(getToolbar(), "setBackground",
                getResources().getColor(R.color.drawableColorPrimary),
                getResources().getColor(R.color.drawableSelectModePrimary));
        colorAnim.setDuration(200);
        colorAnim.setInterpolator(new DecelerateInterpolator());
        colorAnim.setRepeatCount(0);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                getToolbar().setBackground(new ColorDrawable(color));
            }
        });
        colorAnim.start();
    }

    /**
     * Reverses animateToSelectMode: the status bar goes back to the primary dark colour and the
     * toolbar fades back to the primary colour over 200 ms.
     */
    private void animateToNormalMode() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(getToolbar(), "setBackground",
                getResources().getColor(R.color.drawableSelectModePrimary),
                getResources().getColor(R.color.drawableColorPrimary));
        colorAnim.setDuration(200);
        colorAnim.setInterpolator(new DecelerateInterpolator());
        colorAnim.setRepeatCount(0);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                getToolbar().setBackground(new ColorDrawable(color));
            }
        });
        colorAnim.start();
    }

    /**
     * The confirm item means "save hide/show" in select mode and "merge" in merge mode.
     */
    private void performDownAction() {
        // In normal mode the item is hidden, and if it is triggered anyway neither branch runs.
        if (adapter.isSelectMode()) {
            deleteSelectedPeople();
        } else if (adapter.isMergeMode()) {
            confirmMerge();
        }
    }

    /**
     * Passes the adapter's full item list, not only the changed records, to updateHiddenStatus,
     * then leaves select mode.
     */
    private void deleteSelectedPeople() {
        FaceDataDb.updateHiddenStatus(this, adapter.getAllItems());
        exitSelectMode();
    }

    /**
     * With fewer than two people selected, for example one, it shows a toast and stops. Otherwise
     * it asks for confirmation first. Cancel only closes the dialog.
     */
    private void confirmMerge() {
        if (adapter.getSelectedItems().size() < 2) {
            Toaster.makeText(PeopleListActivity.this, getString(R.string.keep_least_two), -1)
                    .show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(PeopleListActivity.this);
        builder.setTitle(R.string.same_person);
        builder.setMessage(R.string.merge_tip);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.merge, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The merge runs only after confirmation. Merge mode is left immediately
                // afterwards.
                adapter.deleteSelected();
                exitMergeMode();
                Toaster.makeText(PeopleListActivity.this, getString(R.string.merge_complete), -1)
                        .show();
            }
        });
        // builder.show() returns the dialog that is now showing, and its line spacing is adjusted
        // after it appears.
        DialogUtils.adjustLineSpacing(builder.show());
    }

    protected void showProgress() {
        mProgressBarVG.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        mProgressBarVG.setVisibility(View.GONE);
    }

    /**
     * The back key leaves whichever mode is active. It only closes the screen in normal mode.
     */
    @Override
    public void onBackPressed() {
        if (adapter.isSelectMode()) {
            exitSelectMode();
        } else if (adapter.isMergeMode()) {
            exitMergeMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }

    }
}
