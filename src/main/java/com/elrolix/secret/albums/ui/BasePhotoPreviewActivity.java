/*
 * Shows media items in a full-screen, swipeable pager, opened at the item whose id arrives in the
 * intent extra. The item list is read from ObjectCache under "data" and kept in items, so the
 * pager contents, the start index and the date label all use the same list. A tap on a page
 * toggles the toolbar, the bottom bar and the system UI. Dragging a page fades the background and
 * controls, and releasing it goes back. Each page change updates the date text and calls
 * sendResult, and the current pager index and page photo view feed the shared-element return
 * transition.
 */
package com.elrolix.secret.albums.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrolix.secret.albums.adapter.AlbumPagerAdapter;
import com.elrolix.secret.albums.util.ObjectCache;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.pager.ScalePageTransformer;
import com.elrolix.secret.common.transition.SharedElementActivity;
import com.elrolix.secret.common.ui.ActivityResultDelegate;
import com.elrolix.secret.common.ui.ActivityResultRequester;
import com.elrolix.secret.common.utils.DisplayUtils;
import com.elrolix.secret.common.utils.GradientDrawables;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePhotoPreviewActivity extends SharedElementActivity
        implements AlbumPagerAdapter.OnPrimaryItemChangedListener,
        PhotoPreviewFragment.PhotoClickListener, PhotoPreviewFragment.PreviewDragCallback,
        ActivityResultRequester {
    /**
     * Holds the callbacks registered through startForResult so that onActivityResult can hand each
     * result to the matching one.
     */
    private ActivityResultDelegate resultHelper = new ActivityResultDelegate(this);
    @BindView(R.string.fingerprint_unlock_space_tip)
    ViewPager mViewPager;
    @BindView(R.string.feature_name_setting)
    Toolbar mToolbar;
    @BindView(R.string.album_lock)
    View mBottomBar;
    @BindView(R.string.app_plugin_wx_code_des)
    TextView mDateTV;
    /**
     * Stays null until loadItems first finds a list. While it is null, each loadItems call reads
     * the cache again.
     */
    private List<MediaModel.MediaItem> items;

    /**
     * Built in onCreate. getCurrentItemId, getPageView and getSharedElements read it, and the
     * first two return -1 or null while it is still null.
     */
    protected AlbumPagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the call
        // throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.al_album_photo_preview_activity);
        // The subclass layout is inflated into actionContainer before ButterKnife.bind, so the
        // view lookups run over the full hierarchy, including the subclass part.
        LayoutInflater.from(this)
                .inflate(getContentLayoutId(), (ViewGroup) findViewById(R.id.actionContainer));
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BasePhotoPreviewActivity.this.supportFinishAfterTransition();
            }
        });
        // The screen opens with controls hidden. Because isControlsHidden reads the toolbar's GONE
        // state, the first tap shows them.
        hideControls();
        applyWindowInsets();

        adapter = new AlbumPagerAdapter(getSupportFragmentManager(), this);
        List<MediaModel.MediaItem> datas = loadItems();
        if (datas != null) {
            adapter.addAlbums(datas);
        }
        // Falls back to page 0 when the id is absent from the list or the extra is missing.
        int currentIndex = indexOfItemId(getVaultItemId());
        // The selected index is set before setAdapter and setCurrentItem, so the adapter knows the
        // start page before the pager asks for pages.
        adapter.setSelectedIndex(currentIndex);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentIndex);
        mToolbar.setBackground(GradientDrawables.createGradientDrawable(0x50000000, 1, 48));
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
    }

    /**
     * Returns 0 when the extra is absent, which indexOfItemId then matches against mediaId like
     * any other id.
     */
    protected long getVaultItemId() {
        return getIntent().getLongExtra("key_vault_item_id", 0);
    }

    /**
     * The media id of the page shown, or -1 when there is none.
     */
    protected long getCurrentItemId() {
        if (adapter == null || adapter.getCount() == 0) {
            return -1;
        }
        MediaModel.MediaItem item = adapter.getAlbum(mViewPager.getCurrentItem());
        return item == null ? -1 : item.mediaId;
    }

    /**
     * Linear scan where the first match wins. With ids [7, 12, 12], 12 gives 1, and 30 (not found)
     * gives 0, as does a null list.
     */
    private int indexOfItemId(long vaultItemId) {
        List<MediaModel.MediaItem> datas = loadItems();
        if (datas == null) {
            return 0;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).mediaId == vaultItemId) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Returns the list kept in items once a non-null list has been read, so the cache is not read
     * again after that.
     */
    private List<MediaModel.MediaItem> loadItems() {
        if (items == null) {
            items = (ArrayList<MediaModel.MediaItem>) ObjectCache.getInstance().remove("data");
        }
        return items;
    }

    protected abstract int getContentLayoutId();

    @Override
    protected int getReturnIndex() {
        // -1 before the views are bound. Otherwise it is the pager's current page, which the
        // return transition uses.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    /**
     * Returns null for position -1 or before the adapter exists. The cast below assumes every page
     * is a PhotoPreviewFragment.
     */
    private View getPageView(int position) {
        if (position == -1 || adapter == null) {
            return null;
        }
        PhotoPreviewFragment photoPreviewFragment = (PhotoPreviewFragment) adapter.instantiateItem(mViewPager, position);
        return photoPreviewFragment.getPhotoView();
    }

    @Override
    protected Map<String, View> getSharedElements(int position) {
        Map<String, View> sharedElements = new HashMap<>();
        // The map key is the item's mediaId as a string (for example 42 becomes "42"). It is
        // paired with that page's photo view as the shared element.
        sharedElements.put(adapter.getAlbum(position).mediaId + "", getPageView(position));
        return sharedElements;
    }

    public void toggleControls() {
        if (isControlsHidden()) {
            showControls();
        } else {
            hideControls();
        }
    }

    /**
     * Visibility GONE is the state isControlsHidden checks, and alpha is taken to 0 so the show
     * animation starts from transparent.
     */
    private void hideControls() {
        DisplayUtils.hideSystemUI(this);
        mToolbar.setVisibility(View.GONE);
        mToolbar.animate().alpha(0.0f).setDuration(200).start();
        mBottomBar.setVisibility(View.GONE);
        mBottomBar.animate().alpha(0.0f).setDuration(200).start();
    }

    /**
     * Makes the views visible first so that the alpha animation back to 1 can be seen.
     */
    private void showControls() {
        DisplayUtils.showSystemUI(this);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.animate().alpha(1.0f).setDuration(200).start();
        mBottomBar.setVisibility(View.VISIBLE);
        mBottomBar.animate().alpha(1.0f).setDuration(200).start();
    }

    private boolean isControlsHidden() {
        return mToolbar.getVisibility() == View.GONE;
    }

    /**
     * Pads the toolbar down by the status-bar height and lifts the bottom bar by the
     * navigation-bar height, so neither sits under the system bars.
     */
    private void applyWindowInsets() {
        RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams)
                mToolbar.getLayoutParams();
        toolbarParams.topMargin = 0;
        mToolbar.setLayoutParams(toolbarParams);
        mToolbar.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) mBottomBar.getLayoutParams();
        bottomParams.bottomMargin = DisplayUtils.getNavigationBarHeight(this) * 1;
        mBottomBar.setLayoutParams(bottomParams);
    }

    @Override
    public void onPrimaryItemChanged(int position, PhotoPreviewFragment item) {
        // A position of -1 means there is no page to show, so the activity closes.
        if (position == -1) {
            finish();
            return;
        }
        List<MediaModel.MediaItem> items = loadItems();
        // The bounds check skips the date when the list is missing or shorter than the position.
        if (items != null && items.size() > position) {
            CharSequence charSequence = DateFormat.format("MMMdd, yyyy", items.get(position).dateTaken);
            mDateTV.setText(charSequence);
        }
        sendResult(position);
        // The click and drag listeners are attached to whichever fragment becomes primary, so taps
        // and drags always reach this activity for the visible page.
        if (item != null) {
            item.setClickListener(this);
            item.setDragCallback(this);
        }
    }

    @Override
    public void onPhotoClick() {
        toggleControls();
    }

    @Override
    public void onDragProgress(float progress) {
        // Worked example: progress 0.25 gives color 191 and alpha 0.75, progress 0 gives opaque
        // black and full alpha, and progress 1 gives transparent.
        int color = (int) ((1 - progress) * 255); //255-->0
        float alphaP = 1 - progress;//1-->0
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(color, 0, 0, 0)));
        // Hidden controls are made visible here so they fade with the drag. The layout flags keep
        // the content laid out under the system bars when the bars show.
        if (isControlsHidden()) {
            mToolbar.setVisibility(View.VISIBLE);
            mBottomBar.setVisibility(View.VISIBLE);
            setFullscreenLayout(BasePhotoPreviewActivity.this);
        }
        mBottomBar.setAlpha(alphaP);
        mToolbar.setAlpha(alphaP);
        mViewPager.setBackground(new ColorDrawable(Color.argb(color, 0, 0, 0)));
    }

    @Override
    public void onDragReset() {
        // Restores full control alpha and an opaque black pager background after a drag that was
        // not released as a close.
        mBottomBar.setAlpha(1);
        mToolbar.setAlpha(1);
        mViewPager.setBackgroundColor(0xFF000000);
    }

    @Override
    public void onDragRelease() {
        onBackPressed();
    }

    private static void setFullscreenLayout(Activity act) {
        act.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.al_menu_private_photo, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared menu resource includes upload and favorite entries, which are hidden on this
        // screen.
        menu.findItem(R.id.action_upload).setVisible(false);
        menu.findItem(R.id.action_favorite).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void startForResult(Intent intent, int requestCode, ResultCallback resultCallback) {
        resultHelper.startForResult(intent, requestCode, resultCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the framework call, the result goes to the delegate, which matches it by
        // requestCode to a callback registered via startForResult.
        resultHelper.deliverResult(requestCode, resultCode, data);
    }
}
