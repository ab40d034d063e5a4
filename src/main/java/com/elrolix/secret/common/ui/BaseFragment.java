package com.elrolix.secret.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the main screen's pages: a page supplies its view through onCreateContentView, whose
 * views are bound to the page's @BindView fields; it may consume the back key through isValid
 * (true = handled).
 */
public abstract class BaseFragment extends Fragment implements Validator {

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container, savedInstanceState);
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Nullable
    public abstract View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Nothing to undo by default, so the back key goes on to the activity.
     */
    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * True when the page has no activity or its activity is finishing or destroyed, so UI work
     * posted from a background task must be dropped.
     */
    protected boolean isActivityInvalid() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
