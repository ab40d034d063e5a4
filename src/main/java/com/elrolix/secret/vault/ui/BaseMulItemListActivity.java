/*
 * Base screen that lists vault media items in a RecyclerView, either as a three-column grid or as
 * a single-column list. It loads pages as the user scrolls, enters multi-select on long press, and
 * opens tapped files with the system. Subclasses supply the rows through loadItems(limit) and
 * steer clicks through interceptItemClick and canSelectItem; the other protected hooks set the
 * header, floating button, padding, empty page and observed Uris. Loading runs inside SafeExecutor
 * tasks, and results are handed to the adapter on the main thread. A content observer on the
 * observed Uris posts debounced messages to a main-looper handler, which reloads the first page.
 */
package com.elrolix.secret.vault.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.anim.AnimatorEndListener;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.ItemClickSupport;
import com.elrolix.secret.common.widget.DragRecyclerViewForEmpty;
import com.elrolix.secret.docviewer.DocumentOpener;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.vault.action.ImportAction;
import com.elrolix.secret.vault.adapter.PhotoListAdapter;
import com.elrolix.secret.vault.adapter.PhotoGridAdapter;
import com.elrolix.secret.vault.adapter.SelectableAdapter;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.VaultItemContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Receives selection-count and item-click callbacks from whichever adapter is current; each layout
 * switch builds a new adapter and registers this activity on it again.
 */
public abstract class BaseMulItemListActivity extends ToolbarActivity
    implements SelectableAdapter.SelectionCountListener, SelectableAdapter.ItemClickListener {

  @BindView(R.id.recycler_view)
  protected DragRecyclerViewForEmpty mRecyclerView;
  @BindView(R.id.addFloatBut)
  protected FloatingActionButton mFloatingActionButton;
  @BindView(R.id.headerContainer)
  RelativeLayout mHeaderContainer;
  @BindView(R.id.progressBarLL)
  ViewGroup mProgressBarVG;
  protected SelectableAdapter mAdapter;
  /**
   * True between enterSelectMode and exitSelectMode; Back and the navigation icon check it to
   * leave select mode instead of closing the screen.
   */
  protected boolean mIsSelectMode = false;
  private String mTitle;
  private RecyclerView.LayoutManager mLayoutManager;
  private EmptyView mEmptyView;
  private DataObserver mDataObserver;
  /**
   * The first load and every observer reload ask for 50 rows; loadMore grows the limit in steps of
   * PAGE_SIZE.
   */
  private static final int INITIAL_PAGE_SIZE = 50;
  private static final int PAGE_SIZE = 100;
  private static final int REQUEST_PICK_FILES = 301;
  /**
   * Cleared when a load returns fewer rows than it asked for, after which the scroll listener
   * stops requesting pages.
   */
  private boolean mHasMore = true;
  /**
   * Keeps loadMore runs from overlapping; it is set under the activity's monitor inside the task
   * and cleared on the main thread after the rows are added.
   */
  private boolean mLoadingMore = false;

  /**
   * Built on the main looper, so reloads triggered by the content observer run on the UI thread.
   */
  private ReloadHandler mHandler = new ReloadHandler(Looper.getMainLooper());

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.al_folder_documents_activity);
    mTitle = getIntent().getStringExtra("key_title");
    setToolbarTitle(mTitle);
    initToolbar();
    // Creates the adapter and starts the first load; it must run before anything below that uses
    // mAdapter.
    initRecyclerView();
    mFloatingActionButton.setVisibility(isFloatingButtonVisible() ? View.VISIBLE : View.GONE);
    mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onFloatingButtonClick();
      }
    });

    // Extra bottom padding applies only when the floating button is shown and the subclass enables
    // it; otherwise the bottom padding is forced to 0.
    int padding = getResources().getDimensionPixelOffset(R.dimen.al_list_padding_bottom);
    mRecyclerView.setPadding(
        mRecyclerView.getPaddingLeft(),
        mRecyclerView.getPaddingTop(),
        mRecyclerView.getPaddingRight(),
        (isFloatingButtonVisible() && isBottomPaddingEnabled()) ? padding : 0);

    mDataObserver = new DataObserver(mHandler);
    // notifyForDescendants is true, so a change to any Uri under an observed one also schedules a
    // reload; onDestroy unregisters the observer.
    for (Uri uri : getObservedUris()) {
      getContentResolver().registerContentObserver(
          uri, true, mDataObserver);
    }
    EventLogger.logEvent(getString(R.string.flurry_folder_101_enter_folder_document_list));

    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // GridLayoutManager extends LinearLayoutManager, so this check passes in both layouts and
        // paging works in grid and list.
        if (mLayoutManager instanceof LinearLayoutManager) {
          if (mHasMore && !mLoadingMore) {
            LinearLayoutManager manager = (LinearLayoutManager) mLayoutManager;
            // Requests the next page once the last fully visible position passes half the item
            // count, e.g. position 26 with 50 items.
            if (manager.findLastCompletelyVisibleItemPosition() > mAdapter.getItemCount() / 2) {
              loadMore();
            }
          }
        }
      }
    });

  }

  /**
   * Passed to each new adapter as setGroupByDate whenever a layout is set up.
   */
  protected boolean isHeaderEnabled() {
    return true;
  }

  protected boolean isFloatingButtonVisible() {
    return false;
  }

  protected boolean isBottomPaddingEnabled() {
    return false;
  }

  protected void onFloatingButtonClick() {

  }

  /**
   * Lets the user pick files on the device, of the given MIME types or of any type when none are
   * given, and imports them into album through ImportAction.
   */
  protected void pickAndImport(final MediaModel.Album album, String... mimeTypes) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    if (mimeTypes.length > 0) {
      intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
    }
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    startForResult(intent, REQUEST_PICK_FILES, new ResultCallback() {
      @Override
      public void onResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty pick imports nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
          importPicked(data, album);
        }
      }
    });
  }

  /**
   * Gathers the picked Uris, converts them to file paths through toFilePath and passes the paths
   * to ImportAction for the given album.
   */
  private void importPicked(Intent data, MediaModel.Album album) {
    List<Uri> uris = new ArrayList<>();
    // A multi-file result arrives as ClipData, while a single pick may only set getData, so both
    // are read.
    ClipData clipData = data.getClipData();
    if (clipData != null) {
      for (int i = 0; i < clipData.getItemCount(); i++) {
        uris.add(clipData.getItemAt(i).getUri());
      }
    } else if (data.getData() != null) {
      uris.add(data.getData());
    }

    List<String> paths = new ArrayList<>();
    for (Uri uri : uris) {
      String path = toFilePath(uri);
      if (!TextUtils.isEmpty(path)) {
        paths.add(path);
      }
    }
    // Uris without a file path are dropped; the import runs only if at least one path remains and
    // an album was given.
    if (paths.isEmpty() || album == null) {
      return;
    }
    new ImportAction(this, album).importFromStorage(paths, new ImportAction.ImportCompleteListener() {
      @Override
      public void onImported(List<File> files) {
      }

      @Override
      public void onFileImported(File file, MediaModel.MediaItem item) {
      }

      @Override
      public void onDeleted(List<File> files) {
      }
    });
  }

  /**
   * ImportAction copies from a file path: file Uris carry it, content Uris of the media store
   * have it in the DATA column. Others give null and are skipped.
   */
  private String toFilePath(Uri uri) {
    if (uri == null) {
      return null;
    }
    if ("file".equals(uri.getScheme())) {
      return uri.getPath();
    }
    String path = null;
    Cursor cursor = null;
    try {
      // Asks the provider for the media store DATA column and takes the first row's value.
      cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        path = cursor.getString(0);
      }
    } catch (RuntimeException e) {
      path = null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return path;
  }

  /**
   * By default only the vault item table is observed; subclasses may return more Uris.
   */
  protected Uri[] getObservedUris() {
    return new Uri[]{VaultItemContract.CONTENT_URI};
  }

  private void initRecyclerView() {
    // The grid is the starting layout; this call also creates mAdapter, which loadData needs.
    setupGridLayout();
    loadData(true);
    DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
    itemAnimator.setAddDuration(250);
    itemAnimator.setRemoveDuration(250);
    mRecyclerView.setItemAnimator(itemAnimator);

    // A long press starts select mode on the pressed item; returning true consumes the press.
    ItemClickSupport.attachTo(mRecyclerView).setOnItemLongClickListener(
        new ItemClickSupport.OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(RecyclerView recyclerView, int position, View v) {
            // With a header, adapter position 0 is the header and item indexes are one lower, e.g.
            // position 3 becomes item 2.
            if (mAdapter.hasHeader() && position == 0) {
              //头部不可点击
              return true;
            }
            if (!mIsSelectMode) {
              enterSelectMode(mAdapter.hasHeader() ? position - 1 : position);
            }
            mRecyclerView.setItemSelected(true, position);
            return true;
          }
        }
    );
  }

  /**
   * 切换布局.
   */
  protected void refreshLayoutManager() {
    if (isGridLayout()) {
      setupLinearLayout();
    } else {
      setupGridLayout();
    }
  }

  protected boolean isGridLayout() {
    return mLayoutManager instanceof GridLayoutManager;
  }

  /**
   * 设置为网格布局.
   */
  private void setupGridLayout() {
    // The items and select listener are carried over from the old adapter so a layout switch keeps
    // the loaded rows; on the first call mAdapter is null and the new adapter starts empty.
    List<MediaModel.MediaItem> selectableList = null;
    SelectableAdapter.ItemSelectListener selectListener = null;
    if (mAdapter != null) {
      selectableList = mAdapter.getSelectableItems();
      selectListener = mAdapter.getSelectListener();
    }
    // Three columns, vertical, not reversed.
    mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
    mAdapter = new PhotoGridAdapter(mRecyclerView, getAdapterType());
    mAdapter.setGroupByDate(isHeaderEnabled());

    if (selectableList != null) {
      mAdapter.setItems(selectableList);
    }
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(mAdapter);
    // A fresh adapter is built on every switch, so its listeners must be attached again here.
    mAdapter.setSelectionCountListener(this);
    mAdapter.setClickListener(this);
    mAdapter.setSelectListener(selectListener);
  }

  /**
   * 设置为列表布局.
   */
  private void setupLinearLayout() {
    // Same steps as setupGridLayout, with a one-column LinearLayoutManager and the list adapter.
    List<MediaModel.MediaItem> selectableList = null;
    SelectableAdapter.ItemSelectListener selectListener = null;
    if (mAdapter != null) {
      selectableList = mAdapter.getSelectableItems();
      selectListener = mAdapter.getSelectListener();
    }
    mLayoutManager = new LinearLayoutManager(this);
    mAdapter = new PhotoListAdapter(mRecyclerView, getAdapterType());
    mAdapter.setGroupByDate(isHeaderEnabled());
    if (selectableList != null) {
      mAdapter.setItems(selectableList);
    }
    mRecyclerView.setLayoutManager(mLayoutManager);
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setSelectionCountListener(this);
    mAdapter.setClickListener(this);
    mAdapter.setSelectListener(selectListener);
  }

  /**
   * @return 适配器的条目类型.
   */
  protected SelectableAdapter.ItemType getAdapterType() {
    return SelectableAdapter.ItemType.IMAGE;
  }

  /**
   * 设置空页面.
   */
  private void showEmptyView() {
    // Inflated without a parent and given to the RecyclerView as its empty view; the EmptyView
    // inside is then passed to setupEmptyView for subclass setup.
    View emptyView = LayoutInflater.from(this).inflate(getEmptyLayoutId(), null);
    mEmptyView = (EmptyView) emptyView.findViewById(R.id.emptyView);
    mRecyclerView.setEmptyView(emptyView);
    setupEmptyView(mEmptyView);
  }

  /**
   * 需要设置提示页面, 在这里处理.
   */
  protected void setupEmptyView(EmptyView emptyView) {

  }


  /**
   * @return 缺省页的布局.
   */
  protected final int getEmptyLayoutId() {
    return R.layout.al_common_empty;
  }


  private void loadData(boolean interact) {
    // Only the first load shows the progress bar; observer reloads pass false and refresh without
    // it.
    if (interact) {
      showProgress();
    }
    SafeExecutor.execute(new Runnable() {
      @Override
      public void run() {
        final List<MediaModel.MediaItem> items = loadItems(INITIAL_PAGE_SIZE);
        AppHelper.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            if (!mRecyclerView.hasEmptyView()) {
              //只需要加一次
              showEmptyView();
            }
            mAdapter.setItems(items);
            // More rows are assumed only when a full page came back: 50 rows keep paging on, 49
            // turn it off.
            mHasMore = items.size() == INITIAL_PAGE_SIZE;
            hideProgress();
          }
        });
      }
    }, true);
  }

  /**
   * 加载更多.
   */
  private void loadMore() {
    SafeExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Check-and-set under the activity's monitor, so only one loadMore task goes on at a time;
        // any other returns at once.
        synchronized (BaseMulItemListActivity.this) {
          if (mLoadingMore) {
            return;
          }
          mLoadingMore = true;
        }
        // The limit is the current count rounded down to a multiple of 100, plus one page, plus
        // the remainder: 50 items give 100 + 50 = 150, and 150 items give 200 + 50 = 250.
        int pageCount =
            (mAdapter.getItemCount() / PAGE_SIZE + 1) * PAGE_SIZE + mAdapter.getItemCount()
                % PAGE_SIZE;
        final List<MediaModel.MediaItem> items = loadItems(pageCount);
        // Compared before duplicates are removed, so a full fetch of 150 keeps paging on even if
        // most of those rows were already shown.
        mHasMore = items.size() == pageCount;
        Iterator<MediaModel.MediaItem> iterator = items.iterator();
        while (iterator.hasNext()) {
          MediaModel.MediaItem item = iterator.next();
          // Rows whose mediaId the adapter already holds are removed, so only new rows are
          // appended.
          if (containsItemId(item.mediaId)) {
            //去重处理
            iterator.remove();
          }
        }
        AppHelper.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // mLoadingMore is released only after the rows are in the adapter, so the scroll
            // listener cannot start another page in between.
            mAdapter.addItemsAt(items, true);
            mLoadingMore = false;
            Logger.debug("load more complete, hasMore: " + mHasMore + ", pageCount: " + pageCount
                + ", count: " + mAdapter.getItemCount());
          }
        });

      }
    });
  }

  /**
   * @return mAdapter是否已经包含该项.
   */
  private boolean containsItemId(long itemId) {
    // Linear scan of the adapter's items; loadMore calls it once per fetched row.
    List<MediaModel.MediaItem> items = mAdapter.getSelectableItems();
    for (MediaModel.MediaItem item : items) {
      if (item.mediaId == itemId) {
        return true;
      }
    }
    return false;
  }

  /**
   * Subclass query for the rows to show, given a row limit; it is called inside SafeExecutor
   * tasks, its result goes to the adapter on the main thread, and a result shorter than the limit
   * ends paging.
   */
  protected abstract List<MediaModel.MediaItem> loadItems(int limit);

  private void reloadData() {
    loadData(false);
  }

  /**
   * 进入多选模式.
   */
  protected void enterSelectMode(int position) {
    // Ignored when the adapter is empty or select mode is already on. A position of -1 enters the
    // mode with nothing selected and a title asking for a selection; any other position selects
    // that item and sets the title to 1.
    if (mAdapter.getItemCount() == 0) {
      return;
    }
    if (mIsSelectMode) {
      return;
    }
    mIsSelectMode = true;
    getWindow().setStatusBarColor(
        getResources().getColor(R.color.drawableSelectModePrimaryDark));
    getMaterialMenuIcon().animateIconState(MaterialMenuDrawable.IconState.X);
    // ArgbEvaluator blends each colour channel separately; plain int blending of two packed
    // colours would pass through unrelated colours. The update listener applies each frame as a
    // ColorDrawable.
    ObjectAnimator animator = ObjectAnimator.ofInt(
        getToolbar(), "setBackground",
        getResources().getColor(R.color.drawableColorPrimary),
        getResources().getColor(R.color.drawableSelectModePrimary));
    //动画执行时间
    animator.setDuration(200);
    animator.setInterpolator(new DecelerateInterpolator());
    //重复次数
    animator.setRepeatCount(0);
    animator.setEvaluator(new ArgbEvaluator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        //获取改变后的值
        int currentValue = (int) animator.getAnimatedValue();
        getToolbar().setBackground(new ColorDrawable(currentValue));
      }
    });
    animator.start();

    setToolbarTitle(
        position == -1 ? getString(R.string.please_select) : "1");
    invalidateOptionsMenu();
    mAdapter.setSelectionMode(true);
    if (position != -1) {
      mAdapter.selectItem(position);
    }
    // Rebinds every row so each one shows its select-mode state.
    mAdapter.notifyDataSetChanged();
    animateFloatingButton(true);
    EventLogger.logEvent(getString(R.string.flurry_album_110_switch_album_photo_select_mode));
  }

  /**
   * 退出选择模式.
   */
  protected void exitSelectMode() {
    // Reverses enterSelectMode: the toolbar fades back to the primary colour, the icon returns to
    // an arrow and the title from the intent comes back.
    mIsSelectMode = false;
    ObjectAnimator animator = ObjectAnimator.ofInt(
        getToolbar(),
        "setBackground",
        getResources().getColor(R.color.drawableSelectModePrimary),
        getResources().getColor(R.color.drawableColorPrimary));
    //动画执行时间
    animator.setDuration(200);
    animator.setInterpolator(new DecelerateInterpolator());
    //重复次数
    animator.setRepeatCount(0);
    animator.setEvaluator(new ArgbEvaluator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        //获取改变后的值
        int currentValue = (int) animator.getAnimatedValue();
        getToolbar().setBackground(new ColorDrawable(currentValue));
      }
    });
    animator.start();
    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    getMaterialMenuIcon().animateIconState(MaterialMenuDrawable.IconState.ARROW);
    setToolbarTitle(mTitle);
    invalidateOptionsMenu();
    mAdapter.setSelectionMode(false);
    mAdapter.notifyDataSetChanged();
    if (isFloatingButtonVisible()) {
      animateFloatingButton(false);
    }

  }

  @Override
  public void onBackPressed() {
    // In select mode, Back only leaves the mode and the screen stays open.
    if (mIsSelectMode) {
      exitSelectMode();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * 浮动按钮的显示/隐藏动画.
   */
  private void animateFloatingButton(final boolean show) {

    final View myView = findViewById(R.id.addFloatBut);

    // The circular reveal is centred on the button. Its radius runs from the button width to 0
    // when show is true and from 0 to the width otherwise, and the visibility is set when the
    // animation ends.
    int cx = (myView.getWidth() / 2);
    int cy = (myView.getHeight() / 2);

    float startRadius = show ? myView.getWidth() : 0;
    float finalRadius = !show ? myView.getWidth() : 0;

    Animator anim =
        ViewAnimationUtils.createCircularReveal(myView, cx, cy, startRadius, finalRadius);
    anim.setInterpolator(show ? new AccelerateDecelerateInterpolator()
        : new AccelerateDecelerateInterpolator());
    anim.setDuration(200);

    anim.addListener(new AnimatorEndListener() {
      @Override
      public void onAnimationEnd(Animator animator) {
        myView.setVisibility(show ? View.GONE : View.VISIBLE);
      }
    });

    anim.start();
  }

  private void initToolbar() {
    // The navigation icon is a MaterialMenuDrawable so select mode can morph it between arrow and
    // X; getMaterialMenuIcon casts it back and relies on this having run.
    MaterialMenuDrawable materialMenuDrawable =
        new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
    materialMenuDrawable.setIconState(MaterialMenuDrawable.IconState.ARROW);
    getToolbar().setNavigationIcon(materialMenuDrawable);
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mIsSelectMode) {
          exitSelectMode();
        } else {
          finish();
        }
      }
    });
  }

  private MaterialMenuDrawable getMaterialMenuIcon() {
    return (MaterialMenuDrawable) getToolbar().getNavigationIcon();
  }

  @Override
  public void onCountChanged(int count) {
    // A count of 0 leaves select mode; any other count becomes the title, e.g. 3.
    if (count == 0) {
      exitSelectMode();
    } else {
      setToolbarTitle(count + "");
    }
  }


  /**
   * 拦截点击事件.
   *
   * @return true为拦截点击事件, 否则用系统应用打开.
   */
  protected abstract boolean interceptItemClick(int position);

  /**
   * 处理图片和视频的点击.
   *
   * @param itemList 当前所有图片和视频
   * @return true为已处理点击事件.
   */
  protected abstract boolean canSelectItem(int position, ArrayList<MediaModel.MediaItem> itemList);

  @Override
  public final void onItemClick(int position, View view) {
    // Images and videos go first to canSelectItem with the full image-and-video list, and a true
    // result ends the click there.
    MediaModel.MediaItem item = mAdapter.getItemAt(position);
    if (FileTypeDetector.isImagePath(item.extension) || FileTypeDetector
        .isVideoPath(item.extension)) {
      // The cast holds because getImageAndVideoItems always builds an ArrayList.
      if (canSelectItem(position, (ArrayList<MediaModel.MediaItem>) getImageAndVideoItems())) {
        return;
      }
    }
    // Any item not handled above is opened by the system through a share Uri built from its file path,
    // unless the subclass intercepts it.
    if (!interceptItemClick(position)) {
      Uri shareUri = AlbumFileUtils.getShareUri(this, item.filePath);
      DocumentOpener.openWithSystemIntent(this, shareUri);
    }
  }

  public RecyclerView.LayoutManager getLayoutManager() {
    return mLayoutManager;
  }

  protected MediaModel.MediaItem getItem(int position) {
    return mAdapter.getItemAt(position);
  }

  /**
   * Keeps adapter order and decides by file extension alone.
   */
  private List<MediaModel.MediaItem> getImageAndVideoItems() {
    List<MediaModel.MediaItem> items = new ArrayList<>();
    for (MediaModel.MediaItem item : mAdapter.getSelectableItems()) {
      if (FileTypeDetector.isImagePath(item.extension) || FileTypeDetector
          .isVideoPath(item.extension)) {
        items.add(item);
      }
    }
    return items;
  }

  private class DataObserver extends ContentObserver {

    public DataObserver(Handler handler) {
      super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
      // Debounce: each change cancels the pending reload and schedules a new one 1 s later, so a
      // burst of changes causes a single reload; the handler's hashCode is used as the message
      // code.
      mHandler.removeMessages(mHandler.hashCode());
      mHandler.sendEmptyMessageDelayed(mHandler.hashCode(), 1000);
    }
  }


  private class ReloadHandler extends Handler {

    public ReloadHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Reloads the first page without showing the progress bar.
      reloadData();
    }
  }


  protected void showProgress() {
    mProgressBarVG.setVisibility(View.VISIBLE);
  }

  protected void hideProgress() {
    mProgressBarVG.setVisibility(View.GONE);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clearing the field makes a repeated call skip the unregister.
    if (mDataObserver != null) {
      getContentResolver().unregisterContentObserver(mDataObserver);
      mDataObserver = null;
    }
  }

}
