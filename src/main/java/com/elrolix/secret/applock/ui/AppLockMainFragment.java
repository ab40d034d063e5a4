/*
 * Displays the list of apps that can be locked and, once any app is locked, prompts for the
 * overlay and usage-access permissions that locking needs. The list is read from AppLockDao on a
 * background thread and posted back to the main thread. It is reloaded on first view creation, on
 * swipe-to-refresh, from the empty view's action and when the app-update broadcast arrives. A
 * search bar is added to the host activity's toolbar to filter the adapter. Dialogs start
 * PermissionGrantPoller with this fragment as callback, and onPermissionResult launches the main
 * action once every permission is held.
 */
package com.elrolix.secret.applock.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.dialog.SetUpDialog;
import com.elrolix.secret.applock.headerfooter.AppListAdapter;
import com.elrolix.secret.applock.headerfooter.HeaderFooterAdapter;
import com.elrolix.secret.applock.service.UsageHelper;
import com.elrolix.secret.applock.ui.widget.SearchView;
import com.elrolix.secret.applock.util.LockController;
import com.elrolix.secret.applock.util.PermissionGrantPoller;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.tip.TipCard;
import com.elrolix.secret.common.tip.TipHeaders;
import com.elrolix.secret.common.ui.BaseFragment;
import com.elrolix.secret.common.ui.Refreshable;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.ui.Validator;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.floatwindow.FloatWindowManager;

import java.util.ArrayList;
import java.util.List;

public class AppLockMainFragment extends BaseFragment implements PermissionGrantPoller.PermissionCallback,
        SearchView.SearchKeyListener, SearchView.SearchViewListener, Validator {
    /**
     * Set in onViewCreated and nulled in onDestroyView; the background load callback,
     * checkPermissions and the update receiver test it for null to tell whether the view still
     * exists.
     */
    private AppListAdapter appAdapter;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.progressBarLL)
    ViewGroup mProgressBarVG;

    @BindView(R.id.recycler_view)
    RecyclerViewForEmpty mRecyclerView;

    private LinearLayoutManager layoutManager;

    /**
     * Tip header and the adapter that wraps appAdapter to show it; both stay null when TipHeaders
     * returns no header, and then the list uses appAdapter directly.
     */
    private TipCard actionBanner;

    private HeaderFooterAdapter bannerAdapter;

    private SearchView searchView;

    /**
     * Lives in the host activity's toolbar, not in this fragment's layout, so onDestroyView must
     * remove it or it would stay on the toolbar after the view is gone.
     */
    private View searchBarView;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it can outlive the view; onReceive
     * therefore checks appAdapter before reloading.
     */
    private AppUpdateReceiver updateReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateReceiver = new AppUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elrolix.secret.action.app.update");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alk_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts empty; loadApps fills it once the background read finishes.
        appAdapter = new AppListAdapter(view.getContext(), new ArrayList<>());
        actionBanner = TipHeaders.createTipHeader(view.getContext(), 37);
        // With a header the list shows bannerAdapter; the header's action click re-checks whether
        // the header should still be shown and removes it if not.
        if (actionBanner != null) {
            bannerAdapter = new HeaderFooterAdapter(appAdapter);
            bannerAdapter.setHeader(actionBanner);
            mRecyclerView.setAdapter(bannerAdapter);
            actionBanner.setActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateBannerState();
                }
            });
        } else {
            mRecyclerView.setAdapter(appAdapter);
        }
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorAccent);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.white));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadApps returns before the data arrives, so the swipe spinner is cleared at
                // once; passing false also keeps the full-screen progress overlay hidden.
                refreshData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Inflated without a parent because it is attached to the toolbar on the next line rather
        // than to the fragment's layout.
        searchBarView = LayoutInflater.from(getActivity()).inflate(R.layout.alk_search_bar, null);
        getToolbar().addView(searchBarView);
        searchView = (SearchView) searchBarView.findViewById(R.id.searchView);
        searchView.setSearchViewListener(this);
        searchView.setSearchKeyChanged(this);
        loadApps(true);
    }

    /**
     * Reads the app list on SafeExecutor's thread, then on the main thread replaces the adapter
     * contents, hides the overlay and runs checkPermissions. With showProgress false the overlay
     * is never shown, and hideProgress only keeps it hidden.
     */
    private void loadApps(final boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List apps = AppLockDao.getAppList(getActivity());
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed while the list was loading
                        if (appAdapter == null) {
                            return;
                        }
                        // Installs the empty view on the first completed load only; its action
                        // reloads the list with the progress overlay shown.
                        if (!mRecyclerView.hasEmptyView()) {
                            showEmptyView();
                        }
                        appAdapter.setApps(apps);
                        appAdapter.notifyDataSetChanged();
                        hideProgress();
                        // Runs after setApps because checkPermissions depends on whether the
                        // freshly loaded list holds a locked app.
                        checkPermissions();
                    }
                });
            }
        }, true);
    }

    private void refreshData() {
        loadApps(false);
    }

    @Override
    public void onSearchKeyChanged(String key) {
        appAdapter.filter(key);
    }

    @Override
    public void onSearchOpened() {
        // While search is open the navigation icon becomes a back arrow that collapses the search;
        // onSearchClosed restores the menu icon.
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.toggle();
            }
        });
        EventLogger.logEvent(getString(R.string.flurry_AppLock_105_AppLock_search_clicked));
    }

    private void showEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.alk_app_empty_view, null);
        mRecyclerView.setEmptyView(emptyView);
        View actionView = emptyView.findViewById(R.id.moreActionTV);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadApps(true);
            }
        });
    }

    @Override
    public void onSearchClosed() {
        getToolbar().setNavigationIcon(R.drawable.ic_menu_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls refresh only when the host activity implements Refreshable; otherwise the
                // click does nothing.
                if (getActivity() instanceof Refreshable) {
                    ((Refreshable) getActivity()).refresh();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The adapter is nulled so that a load still in flight returns early instead of touching
        // views that are gone.
        super.onDestroyView();
        if (appAdapter != null) {
            appAdapter.release();
            appAdapter = null;
        }
        if (searchBarView != null) {
            getToolbar().removeView(searchBarView);
        }
        actionBanner = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions();
    }

    /**
     * Does nothing until the adapter holds at least one locked app. When both overlay and usage
     * access are missing, a single SetUpDialog covers both and returns. Otherwise at most one is
     * missing, so at most one of the two alert dialogs below appears. In each of those dialogs the
     * positive button opens the matching settings screen and starts the poller for that
     * permission.
     */
    private void checkPermissions() {
        if (appAdapter == null || !appAdapter.hasLockedApps()) {
            return;
        }
        if (!FloatWindowManager.canShowFloatWindow(getActivity()) && !UsageHelper.hasUsageAccess(getActivity())) {
            new SetUpDialog(getActivity()).show();
            return;
        }
        if (!FloatWindowManager.canShowFloatWindow(getActivity())) {
            // show dialog for alert permission
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dlg_title_info);
            builder.setMessage(R.string.draw_over_tip);
            // Not cancelable, so the dialog closes only through one of its buttons.
            builder.setCancelable(false);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FloatWindowManager.openFloatWindowSettings(getActivity());
                    // Polling starts only after the settings screen is opened.
                    PermissionGrantPoller.getInstance(getActivity()).startChecking(PermissionGrantPoller.FLAG_OVERLAY, AppLockMainFragment.this);
                }
            });
            AlertDialog alertDialog = builder.show();
            DialogUtils.adjustLineSpacing(alertDialog);
        }
        if (!UsageHelper.hasUsageAccess(getActivity())) {
            // show dialog for usage access
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dlg_title_info);
            builder.setMessage(R.string.usage_access_tip);
            builder.setCancelable(false);
            // This dialog has no cancel button and cannot be cancelled, so it closes only after
            // requesting usage access and starting the poller.
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UsageHelper.requestUsageAccess(getActivity());
                    PermissionGrantPoller.getInstance(getActivity()).startChecking(PermissionGrantPoller.FLAG_USAGE_ACCESS, AppLockMainFragment.this);
                }
            });

            AlertDialog alertDialog = builder.show();
            DialogUtils.adjustLineSpacing(alertDialog);
        }
    }

    /***
     * Removes the tip header once it should no longer be shown.
     */
    private void updateBannerState() {
        if (actionBanner != null && bannerAdapter != null && !actionBanner.shouldShow()) {
            bannerAdapter.removeHeader();
        }
    }

    /**
     * Requires the host activity to be a ToolbarActivity; the cast fails for any other host.
     */
    private Toolbar getToolbar() {
        return ((ToolbarActivity) getActivity()).getToolbar();
    }

    protected void showProgress() {
        mProgressBarVG.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        mProgressBarVG.setVisibility(View.GONE);
    }

    /**
     * Returns true after collapsing an expanded search view, and false when there was nothing to
     * collapse.
     */
    @Override
    public boolean isValid() {
        if (searchView != null && searchView.isExpanded()) {
            searchView.toggle();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is nulled after unregistering, so a later call does not unregister it a
        // second time.
        if (updateReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Called by PermissionGrantPoller for the permission it watched. If another permission is
     * still missing, nothing happens. Once all are held, it starts the activity handling the main
     * action with the default category.
     */
    @Override
    public void onPermissionResult(int permType) {
        if (LockController.hasAllPermissions(getActivity())) {
            Intent intent = new Intent();
            intent.setAction("com.elrolix.secret.action.MAIN");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }
    }

    /**
     * Reloads the list without the progress overlay, and only while the activity is alive and the
     * fragment's view still exists.
     */
    private class AppUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.elrolix.secret.action.app.update".equals(intent.getAction())) {
                if (getActivity() != null && appAdapter != null && !getActivity().isDestroyed()) {
                    refreshData();
                    Logger.debug("refresh data");
                }
            }
        }
    }
}
