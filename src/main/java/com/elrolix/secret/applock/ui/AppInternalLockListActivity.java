/*
 * Shows the user's in-app lock entries as a horizontal swipeable gallery with a page indicator,
 * and lets the selected entry be removed. The list loads on a background executor and is handed
 * back to the main thread, which sets the adapter, selects page 0 and refreshes the menu so the
 * unlock action appears only when entries exist. Removing an entry plays an animation; when it
 * ends, the database row, the adapter item and the screenshot file are deleted. The empty view
 * starts the lock setup flow, which goes through the guide screen, the setup dialog or
 * LockController.goHome.
 */
package com.elrolix.secret.applock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.elrolix.secret.applock.R;
import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.dialog.SetUpDialog;
import com.elrolix.secret.applock.headerfooter.LockListAdapter;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.FileUtils;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.anim.AnimationEndListener;
import com.elrolix.secret.common.dialog.ActionConfirmDialog;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.widget.GalleryLayoutManager;
import com.elrolix.secret.common.widget.PageIndicatorView;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;
import com.elrolix.secret.applock.util.LockController;
import com.elrolix.secret.unlock.view.LockResultView;

import java.util.List;

public class AppInternalLockListActivity extends ToolbarActivity {

  @BindView(R.id.recyclerView) RecyclerViewForEmpty mRecyclerView;
  @BindView(R.id.progressBarLL) ViewGroup mProgressBarVG;
  @BindView(R.id.resultView) LockResultView mLockResultView;
  @BindView(R.id.indicator) PageIndicatorView mpPageIndicatorView;

  /**
   * Null until the background load finishes. onPrepareOptionsMenu checks for this, and
   * invalidateOptionsMenu after loading makes it run again.
   */
  private LockListAdapter adapter;
  private GalleryLayoutManager galleryManager;
  private ActionConfirmDialog confirmDialog;

  /**
   * Intent extra. When it is true, the locked result view is shown 200 ms after creation.
   */
  public static final String KEY_SHOW_LOCK_TIP = "key_should_show_lock_tip";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alk_internal_lock_list_activity);
    setToolbarTitleRes(R.string.customize_lock_activity);
    initGallery();
    if(getIntent().getBooleanExtra(KEY_SHOW_LOCK_TIP, false)){
      // This Handler is created on the main thread, so the result view is changed there, 200 ms
      // later rather than during onCreate.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          mLockResultView.setVisibility(View.VISIBLE);
          mLockResultView.showLocked();
        }
      },200);
    }
  }

  private void initGallery() {
    galleryManager = new GalleryLayoutManager(LinearLayout.HORIZONTAL);
    galleryManager.attachToRecyclerView(mRecyclerView);
    // With auto-select on, the gallery reports the centred item, which drives the page indicator
    // through onPageSelected.
    galleryManager.setAutoSelect(true);

    galleryManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
      @Override
      public void onItemSelected(RecyclerView recyclerView, View item, int position) {
        onPageSelected(position);
      }
    });
    loadApps();
  }

  private void loadApps() {
    showProgress();
    // The database read runs off the main thread, and views are touched only inside the
    // runOnMainThread block.
    SafeExecutor.execute(new Runnable() {
      @Override
      public void run() {
        final List<AppLockDao.CustomActivity> apps = loadLockedApps();
        AppHelper.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // hasEmptyView keeps the empty view from being inflated again when the list is
            // reloaded.
            if (!mRecyclerView.hasEmptyView()) {
              showEmptyView();
            }
            adapter = new LockListAdapter(AppInternalLockListActivity.this, apps);
            mRecyclerView.setAdapter(adapter);
            // The indicator is set and made visible only when there is at least one item. With
            // zero items it keeps its layout state.
            if (adapter.getItemCount() > 0) {
              onPageSelected(0);
            }
            hideProgress();
            // Makes onPrepareOptionsMenu run again now that adapter exists.
            invalidateOptionsMenu();
          }
        });
      }
    }, true);

  }

  private void showEmptyView() {
    View emptyView = LayoutInflater.from(this).inflate(R.layout.alk_empty_view, null);
    emptyView.findViewById(R.id.moreActionTV).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startLockFlow();
      }
    });
    mRecyclerView.setEmptyView(emptyView);
  }

  /**
   * On the first visit the preference is missing and defaults to true, so the guide opens. After
   * that, missing permissions show the setup dialog, and granted ones go home directly.
   */
  private void startLockFlow(){
      if(Preferences.getBoolean(AppInternalLockGuideActivity.KEY_SHOW_LOCK_GUIDE, true)){
        startActivity(new Intent(this, AppInternalLockGuideActivity.class));
      } else {
        if (!LockController.hasAllPermissions(AppInternalLockListActivity.this)) {
          showGuideDialog();
        } else {
          LockController.goHome(AppInternalLockListActivity.this);
        }
      }
  }

  private void showGuideDialog() {
    SetUpDialog setUpDialog = new SetUpDialog(this);
    setUpDialog.setListener(new SetUpDialog.SetUpListener() {
      @Override
      public void onSetUp() {
        // After setup the flow runs again, so the dialog reappears while permissions are still
        // missing.
        startLockFlow();
      }
    });
    setUpDialog.show();
  }

  private void onPageSelected(int index) {
    updatePageIndicator(index);
    mpPageIndicatorView.setVisibility(View.VISIBLE);
  }

  private void showUnlockConfirm() {
    confirmDialog = new ActionConfirmDialog(this);
    confirmDialog.setTitle(R.string.unlock_title);
    confirmDialog.setActionNameRes(R.string.unlock_action);
    confirmDialog.setActionIconRes(R.drawable.alk_ic_trash);
    confirmDialog.setActionClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        unlockSelectedApp();
      }
    });
    confirmDialog.show();
  }

  private void unlockSelectedApp() {
    // The index and item are captured now, so the deletion after the animation uses the entry that
    // was selected when the user confirmed.
    final int selectedIndex = galleryManager.getCurrentPosition();
    final AppLockDao.CustomActivity activity = adapter.getItem(selectedIndex);
    LockListAdapter.ViewHolder holder = (LockListAdapter.ViewHolder)
        mRecyclerView.findViewHolderForLayoutPosition(selectedIndex);
    Animation anim = AnimationUtils.loadAnimation(this, R.anim.alk_photo_delete_down);
    anim.setAnimationListener(new AnimationEndListener() {

      @Override
      public void onAnimationEnd(Animation animation) {
        // 删除应用
        AppLockDao.deleteCustomActivity(AppInternalLockListActivity.this, activity.id);
        // 在UI中进行删除操作
        adapter.removeItem(selectedIndex);
        // With no items left, the page indicator is hidden.
        if (adapter.getItemCount() == 0) {
          mpPageIndicatorView.setVisibility(View.GONE);
        }
        // The screenshot path comes from the captured item, which still holds it after the
        // database row is gone.
        FileUtils.deleteFile(activity.screenshotPath);
      }
    });
    holder.contentView.startAnimation(anim);
  }

  private List<AppLockDao.CustomActivity> loadLockedApps(){
    return  AppLockDao.getCustomActivities(this);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    if (adapter != null) {
      // The unlock action is visible only when the adapter holds at least one entry.
      menu.findItem(R.id.action_unlock).setVisible(adapter.getItemCount() > 0);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.alk_unlock, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_unlock) {
      // With zero entries the press only falls through to the default handling.
      if (adapter.getItemCount() > 0) {
        showUnlockConfirm();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  private void updatePageIndicator(int index) {
    // The page count is read from the adapter each time, so after a removal it shrinks on the next
    // reported selection.
    mpPageIndicatorView.setPageCount(adapter.getItemCount());
    mpPageIndicatorView.setSelectedPage(index);
  }

  protected void showProgress() {
    mProgressBarVG.setVisibility(View.VISIBLE);
  }

  protected void hideProgress() {
    mProgressBarVG.setVisibility(View.GONE);
  }


}
