package com.elrolix.secret.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.elrolix.secret.common.R;

/**
 * Activity base that wraps each page layout in a shared root view holding a toolbar. It sets that
 * toolbar as the action bar with a back arrow that finishes the page, and binds ButterKnife views.
 * It forwards activity results to an ActivityResultDelegate so callers can use startForResult with
 * a callback. All view setup happens in setContentView, so the toolbar and bound views exist only
 * after a subclass calls it.
 */
public class ToolbarActivity extends SwipeBackActivity implements ActivityResultRequester {

    private Toolbar toolbar;

    /**
     * Built when the field is initialized with this activity; onActivityResult feeds it so the
     * callback given to startForResult runs once.
     */
    private ActivityResultDelegate resultDelegate = new ActivityResultDelegate(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppCompat needs window features requested before content is added, so subclasses set
        // their content only after super.onCreate returns.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        if (!useRootContainer()) {
            super.setContentView(layoutResID);
        } else {
            super.setContentView(R.layout.activity_root_view);
            // The layout is inflated with a null parent, so its root's own layout params are
            // dropped and MATCH_PARENT in the container is used instead.
            View rootView = LayoutInflater.from(this).inflate(layoutResID, null);
            FrameLayout contentContainer = (FrameLayout) findViewById(R.id.content_container);
            contentContainer.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Without the shared root, the toolbar is found only if the page's own layout has
        // R.id.toolbar; otherwise this is null.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow is set only with the shared root, where the toolbar comes from
        // activity_root_view.
        if (showBackButton() && useRootContainer()) {
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (toolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(showTitle());
        }

        // Binding last lets ButterKnife see both the wrapper views and the page's views.
        ButterKnife.bind(this);
    }

    public void setToolbarTitle(String title) {
        // A null title is ignored, but an empty string still clears the shown title.
        if (null == title) {
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setToolbarTitleRes(int resId) {
        setToolbarTitle(getString(resId));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super, so fragments and the base class see the result before the stored
        // callback does.
        resultDelegate.deliverResult(requestCode, resultCode, data);
    }

    @Override
    public void startForResult(Intent intent, int requestCode, ResultCallback callback) {
        resultDelegate.startForResult(intent, requestCode, callback);
    }

    protected boolean useRootContainer() {
        return true;
    }

    @Override
    protected boolean isInitStateRequired() {
        // Does not mark the process as initialized, so BaseActivity's restart check still applies
        // to these pages.
        return false;
    }

    protected boolean showBackButton() {
        return true;
    }

    protected boolean showTitle() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
