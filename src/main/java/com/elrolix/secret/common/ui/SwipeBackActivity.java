package com.elrolix.secret.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.bingoogolapple.swipebacklayout.b_2;

import com.elrolix.secret.common.R;

/**
 * Activity that sets up the swipe-back helper before the rest of onCreate runs.
 */
public abstract class SwipeBackActivity extends BaseActivity implements b_2.a_2 {

    protected b_2 swipeBackHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the helper exists before BaseActivity and subclass setup.
        initSwipeBack();
        super.onCreate(savedInstanceState);
    }

    private void initSwipeBack() {
        swipeBackHelper = new b_2(this, this);
        // config SwipeBackLayout
        swipeBackHelper.a(true);
        swipeBackHelper.b(true);
        swipeBackHelper.c(true);
        swipeBackHelper.a(R.drawable.bga_sbl_shadow);
        swipeBackHelper.d(true);
        swipeBackHelper.e(true);
        swipeBackHelper.a(0.3f);
        swipeBackHelper.f(false);
    }


    @Override
    public void a(float slideOffset) {
    }

    @Override
    public void n_() {
        // Forwards to the helper; the other callbacks are left empty.
        swipeBackHelper.f();
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void j_() {

    }
}
