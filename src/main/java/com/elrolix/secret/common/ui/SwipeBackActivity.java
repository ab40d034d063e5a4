/*
 * Adds edge swipe-to-go-back to BaseActivity using BGASwipeBackHelper. The helper calls back into
 * the Delegate methods here. A completed swipe leaves the page through swipeBackward, and
 * isSwipeBackEnabled lets a subclass turn the gesture off.
 */
package com.elrolix.secret.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.elrolix.secret.common.R;

public abstract class SwipeBackActivity extends BaseActivity implements BGASwipeBackHelper.Delegate {

    protected BGASwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The helper is built before super.onCreate, so it exists before BaseActivity's setup runs
        // and before any content view is set.
        initSwipeBack();
        super.onCreate(savedInstanceState);
    }

    private void initSwipeBack() {
        swipeBackHelper = new BGASwipeBackHelper(this, this);
        // config SwipeBackLayout
        swipeBackHelper.setSwipeBackEnable(true);
        // Only drags that start at the left edge are tracked, with a gradient shadow drawn beside
        // the sliding page.
        swipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        swipeBackHelper.setIsWeChatStyle(true);
        swipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        swipeBackHelper.setIsNeedShowShadow(true);
        swipeBackHelper.setIsShadowAlphaGradient(true);
        // The threshold is a fraction of 0.3 that a drag must pass before it counts as going back.
        swipeBackHelper.setSwipeBackThreshold(0.3f);
        swipeBackHelper.setIsNavigationBarOverlap(false);
    }


    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        // Called once a swipe passes the threshold; this closes the page.
        swipeBackHelper.swipeBackward();
    }

    @Override
    public boolean isSupportSwipeBack() {
        return isSwipeBackEnabled();
    }

    @Override
    public void onSwipeBackLayoutCancel() {

    }

    /**
     * Pages opt out of swipe-back by returning false.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
