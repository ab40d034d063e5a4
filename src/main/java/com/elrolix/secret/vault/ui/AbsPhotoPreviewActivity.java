/*
 * Full-screen pager over vault media items that the caller hands over through ObjectCache under
 * the key "data", opening at the "curIndex" intent extra. The pager adapter reports page changes
 * here, and each selected PhotoPreviewFragment gets this activity as its tap and drag listener. A
 * tap toggles the toolbar and system UI, a drag fades the black backgrounds and the toolbar, a
 * restore resets them and a release backs out. The toolbar starts hidden and is padded to sit
 * below the status bar.
 */
package com.elrolix.secret.vault.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrolix.secret.albums.util.ObjectCache;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.pager.ScalePageTransformer;
import com.elrolix.secret.common.ui.BaseActivity;
import com.elrolix.secret.common.utils.DisplayUtils;
import com.elrolix.secret.common.utils.GradientDrawables;
import com.elrolix.secret.vault.adapter.ItemPagerAdapter;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.ArrayList;

public class AbsPhotoPreviewActivity extends BaseActivity implements ItemPagerAdapter.PageChangeListener,
        PhotoPreviewFragment.OnTapListener, PhotoPreviewFragment.OnDragListener {

    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    protected ItemPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_single_photo_preview_activity);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });
        mToolbar.setBackground(GradientDrawables.createGradientDrawable(0x50000000, 1, 48));
        // The screen opens with the toolbar and system UI hidden; setupToolbar then zeroes the
        // toolbar's top margin and pads it by the status bar height.
        hideChrome();
        setupToolbar();
        pagerAdapter = new ItemPagerAdapter(getSupportFragmentManager(), this);
        // remove, rather than get, takes the list out of the cache so it is used only once; when
        // nothing was stored, the pager starts empty.
        ArrayList<MediaModel.MediaItem> dataList = (ArrayList<MediaModel.MediaItem>) ObjectCache.getInstance().remove("data");
        if (dataList != null) {
            pagerAdapter.addItems(dataList);
        }
        mViewPager.setAdapter(pagerAdapter);
        // Opens at the caller's curIndex extra, or at the first item when it is absent.
        mViewPager.setCurrentItem(getIntent().getIntExtra("curIndex", 0));
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
    }

    protected MediaModel.MediaItem getCurrentItem() {
        return pagerAdapter.getItemAt(getCurrentPosition());
    }

    private int getCurrentPosition() {
        // Returns -1 while the pager field is not bound.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    @Override
    public void onPageSelected(int position, PhotoPreviewFragment fragment) {
        // A position of -1 closes the screen instead of wiring listeners.
        if (position == -1) {
            finish();
            return;
        }

        // Listeners are attached on each selection, so the selected fragment sends its taps and
        // drags to this activity.
        if (fragment != null) {
            fragment.setTapListener(this);
            fragment.setDragListener(this);
        }
    }

    @Override
    public void onTap() {
        toggleToolbar();
    }

    @Override
    public void onDrag(float offset) {
        // An offset of 0 keeps everything opaque; for an offset of 0.25, alpha is 0.75 and
        // alphaInt is (int)(0.75 * 255) = 191, which is applied to the window background, the
        // pager background and the toolbar.
        float alpha = 1f - offset;
        int alphaInt = (int) (alpha * 255);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(alphaInt, 0, 0, 0)));

        // A hidden toolbar is made visible so it can fade with the drag, and the layout flags keep
        // content laid out behind the system bars.
        if (isToolbarHidden()) {
            mToolbar.setVisibility(View.VISIBLE);
            setImmersiveFlags(this);
        }
        mToolbar.setAlpha(alpha);
        mViewPager.setBackground(new ColorDrawable(Color.argb(alphaInt, 0, 0, 0)));
    }

    @Override
    public void onDragRestore() {
        // Brings the toolbar back to full opacity and the pager back to solid black.
        mToolbar.setAlpha(1f);
        mViewPager.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onDragRelease() {
        // A drag past the dismiss distance backs out of the screen.
        this.onBackPressed();
    }

    public void toggleToolbar() {
        if (isToolbarHidden()) {
            showChrome();
        } else {
            hideChrome();
        }
    }

    /**
     * Visibility becomes GONE at once, and isToolbarHidden reads that visibility, so toggleToolbar
     * sees the new state right away.
     */
    private void hideChrome() {
        DisplayUtils.hideSystemUi(this);
        mToolbar.setVisibility(View.GONE);
        mToolbar.animate().alpha(0f).setDuration(200).start();
    }

    private void showChrome() {
        DisplayUtils.showSystemUi(this);
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.animate().alpha(1f).setDuration(200).start();
    }

    private void setupToolbar() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
        layoutParams.topMargin = 0;
        mToolbar.setLayoutParams(layoutParams);
        // With the top margin at zero, top padding equal to the status bar height keeps the
        // toolbar's content below the status bar.
        mToolbar.setPadding(0, DisplayUtils.getStatusBarHeight((Context) this), 0, 0);
    }

    private boolean isToolbarHidden() {
        return mToolbar.getVisibility() == View.GONE;
    }

    private static void setImmersiveFlags(Activity activity) {
        // Sets only layout flags, so content is laid out behind the status and navigation bars
        // without hiding them.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.setImmersiveMode(this);
        }
    }

}
