/*
 * Shows the hidden apps as a three-column grid built from HiddenAppStore plus enabled plugin
 * packages, and reloads it whenever the content observer sees a change under
 * HiddenAppContract.CONTENT_URI. A tap on an item goes through onAppClick, which chooses between
 * plugin removal, plugin preparation, installing a newer copy and launching through VirtualApps.
 * While an app starts, a loading overlay covers the grid until the launch callback, onResume or a
 * mask tap hides it. A one-time guide is drawn over the grid after resume, and the list, the
 * observer and the dialog are released in onDestroy.
 */
package com.elrolix.secret.app.hidden.ui;

import com.elrolix.secret.calculator.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.secret.common.utils.Toaster;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.app.hidden.adapter.HiddenAppAdapter;
import com.elrolix.secret.app.hidden.adapter.HiddenAppAdapter.OnAppActionListener;
import com.elrolix.secret.app.hidden.adapter.HiddenAppAdapter.OnAppClickListener;
import com.elrolix.secret.app.hidden.apputil.PackageVerifier;
import com.elrolix.secret.app.hidden.data.HiddenAppContract;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.app.hidden.data.HiddenAppStore.HiddenAppInfo;
import com.elrolix.secret.app.hidden.plugin.Plugin;
import com.elrolix.secret.app.hidden.plugin.PluginFactory;
import com.elrolix.secret.app.hidden.plugin.PluginManager;
import com.elrolix.secret.app.hidden.plugin.PluginManager.PluginInfo;
import com.elrolix.secret.app.hidden.ui.dialog.InstallDialog;
import com.elrolix.secret.app.hidden.virtual2.VirtualApps;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.BaseFragment;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.widget.BreatheView;
import com.elrolix.secret.common.widget.DragRecyclerViewForEmpty;

import java.util.List;

/**
 * hidden main fragment
 *
 */
public class AppHiddenMainFragment extends BaseFragment implements OnAppClickListener, OnAppActionListener {

    /**
     * Created in setupRecyclerView and set to null in onDestroy; refreshAppList checks for null,
     * so late observer callbacks do nothing.
     */
    private HiddenAppAdapter adapter;

    @BindView(R.id.recycler_view)
    DragRecyclerViewForEmpty mRecyclerView;

    @BindView(R.id.loadingLL)
    ViewGroup mLoadingLL;

    @BindView(R.id.launchProgressTV)
    TextView mLaunchProgressTV;

    @BindView(R.id.maskTV)
    TextView mMaskTV;

    /**
     * view stub for guide
     */
    @BindView(R.id.guideView)
    ViewStub mGuideViewStub;

    private RecyclerView.LayoutManager layoutManager;

    private View toolbarView;

    /**
     * Registered in onCreate and unregistered in onDestroy; the field is then set to null, so the
     * unregister runs at most once.
     */
    private AppChangeObserver observer;

    /**
     * Created lazily on the first install and dropped by dismissInstallDialog, so an install after
     * a dismissal gets a fresh dialog.
     */
    private InstallDialog installDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer's handler runs on the main looper, so onChange runs on the main thread;
        // passing true also reports changes to URIs below CONTENT_URI.
        observer = new AppChangeObserver(new Handler(Looper.getMainLooper()));
        getActivity().getContentResolver().registerContentObserver(
                HiddenAppContract.CONTENT_URI, true, observer);
        // Plugin start-up runs one second after creation; launchPluginApps returns early if the
        // activity is gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                launchPluginApps();
            }
        }, 1000L);
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alh_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        // Inflated without a parent because it is attached to the activity's toolbar, not to this
        // fragment's view; onDestroyView removes it again.
        toolbarView = LayoutInflater.from(getActivity()).inflate(R.layout.alh_toolbar_view, null);
        getToolbar().addView(toolbarView);
    }

    /**
     * setup recycler view
     */
    private void setupRecyclerView() {
        // layout manager
        int spanCount = 3;
        layoutManager = new GridLayoutManager(getActivity(), spanCount,  GridLayoutManager.VERTICAL, false);

        adapter = new HiddenAppAdapter(getActivity(), loadAppList());
        if (!mRecyclerView.hasEmptyView()) {
            showEmptyView();
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator());
        adapter.setActionListener(this);
        adapter.setClickListener(this);
    }

    private void showEmptyView() {
        // The empty view's action button opens AppSelectActivity without finishing this screen, so
        // back returns to this grid.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.alh_empty_view, null);
        mRecyclerView.setEmptyView(emptyView);
        emptyView.findViewById(R.id.actionTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppSelectActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSettingClick(HiddenAppInfo appInfo) {
        Intent intent = new Intent(getActivity(), AppSettingActivity.class);
        intent.putExtra("appInfo", appInfo);
        startActivity(intent);
    }

    @Override
    public void onUninstallClick(final HiddenAppInfo appInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dlg_title_warn);
        // Not cancelable, so the dialog closes only through cancel or ok, and uninstalling starts
        // only on ok.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.uninstall_tip, appInfo.appName));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VirtualApps.uninstallApp(getActivity(), appInfo.packageName, new VirtualApps.UninstallCallback() {
                    @Override
                    public void onUninstalled(String packageName) {
                        // The uninstall result can arrive after the fragment has left its
                        // activity; in that case nothing is shown.
                        if (isActivityInvalid()) {
                            return;
                        }
                        Toaster.makeText(getActivity(), getString(R.string.uninstalled_tip, appInfo.appName), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUninstallFailed(String packageName) {
                        if (isActivityInvalid()) {
                            return;
                        }
                        showUninstallError();
                    }
                });
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

    /**
     * Only prepares the UI for a launch: it shows the overlay with the app name and disables the
     * mask for 10 * 1000 = 10000 ms, so a stray tap cannot hide the overlay at once.
     * startAppLaunch makes the actual launch request.
     */
    private void launchApp(final HiddenAppInfo appInfo) {
        // update ui
        mLoadingLL.setVisibility(View.VISIBLE);
        mLaunchProgressTV.setText(getString(R.string.launch_app_progress_tip, appInfo.appName));
        Logger.debug("start to launch app, packageName:" + appInfo.appName);

        mMaskTV.setEnabled(false);
        // time out
        final long timeout = 10 * 1000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityInvalid()) {
                    return;
                }
                // After the timeout the mask can be tapped again. If the overlay is still visible,
                // the launch is only logged as timed out, and the overlay stays until it is tapped
                // or hidden elsewhere.
                mMaskTV.setEnabled(true);
                if (mLoadingLL != null && mLoadingLL.isShown()) {
                    Logger.warn("launch application time out", "packageName", appInfo.packageName,
                            "appName", appInfo.appName);
                }
            }
        }, timeout);
    }

    /**
     * Called from the launch callback. The overlay is hidden through AppHelper.runOnMainThread
     * rather than inline, and the step is skipped if the activity is no longer valid.
     */
    private void notifyAppLaunched(final HiddenAppInfo appInfo) {
        if (isActivityInvalid()) {
            return;
        }
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingLL != null) {
                    mLoadingLL.setVisibility(View.GONE);
                }
                Logger.debug("app had launched, packageName:" + appInfo.appName);
            }
        });
    }

    @OnClick(R.id.maskTV)
    @SuppressWarnings("unused")
    public void onMaskTVClicked() {
        // Reachable only after the mask is enabled again, because a disabled view does not deliver
        // clicks.
        mLoadingLL.setVisibility(View.GONE);
    }

    /**
     * 删除或新安装后刷新列表
     */
    private void refreshAppList() {
        // Guards against observer callbacks that arrive after the fragment lost its activity, or
        // after onDestroy cleared the adapter.
        if (getActivity() == null || adapter == null || getActivity().isFinishing()) {
            return;
        }
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The whole list is queried again rather than patched, so additions and removals
                // both show up.
                adapter.setApps(loadAppList());
            }
        });
    }

    private void showUninstallError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dlg_title_error);
        builder.setMessage(R.string.uninstall_error);
        builder.setPositiveButton(android.R.string.ok, null);
        DialogUtils.adjustLineSpacing(builder.show());
    }

    private void showGuideIfNeeded() {
        // The guide needs more than one item in the grid. With zero or one item it is not shown
        // and the flag stays unchanged, so it can still appear later.
        if (adapter == null || adapter.getItemCount() <= 1) {
        	return;
        }
        if (!Preferences.getBoolean("key_show_hidden_guide", true)) {
            return;
        }
		// Making the ViewStub visible inflates its layout; after that, guideRootView can be found
		// under the fragment view.
		mGuideViewStub.setVisibility(View.VISIBLE);
		View rootView = getView().findViewById(R.id.guideRootView);
		rootView.setAlpha(0f);
		rootView.animate().setDuration(800L).alpha(1f).start();
		// The breathing circle uses an interval of 2000, an inner radius of 5 and a radius delta
		// of half of guide_max_width, truncated to an int; a 250 px width gives a delta of 125.
		final int count = 2000;
		final int accentColor = Color.TRANSPARENT;
		((BreatheView)rootView.findViewById(R.id.breatheView)).setInterval(count)
																.setInnerRadius(5)
																.setRadiusDelta((float) (int) (getResources().getDimensionPixelOffset(R.dimen.guide_max_width) * 0.5))
																.setPrimaryColor(getResources().getColor(R.color.colorAccent))
																.setAccentColor(accentColor)
																.start();
		rootView.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once inflated, a ViewStub passes setVisibility on to the inflated layout, so
				// this call hides the guide.
				mGuideViewStub.setVisibility(View.GONE);
			}
		});
		// Written as soon as the guide is shown, so it appears at most once even if the user never
		// taps confirm.
		Preferences.putBoolean("key_show_hidden_guide", false);
    }

    /**
     * The checks run in order and the first match wins. An enabled plugin whose package is not a
     * hidden app is removed. An enabled plugin that needs an update is prepared. With no enabled
     * plugin, an outdated package goes to installAppIfNeeded. Anything else launches directly.
     */
    @Override
    public void onAppClick(final HiddenAppInfo appInfo) {

        Plugin plugin = PluginFactory.createPlugin(getActivity(), appInfo.packageName);
        if (plugin != null && plugin.isEnabled(ServiceRegistry.getContext()) && !PackageVerifier.isHiddenApp(appInfo.packageName)) {
            plugin.onRemove(getActivity());
            return;
        }

        if (plugin != null && plugin.isEnabled(ServiceRegistry.getContext()) && plugin.needsUpdate(getActivity())) {
            plugin.onPrepare(getActivity());
            return;
        }

        if ((plugin == null || !plugin.isEnabled(ServiceRegistry.getContext())) && PackageVerifier.isOutdated(ServiceRegistry.getContext(), appInfo.packageName)) {
            installAppIfNeeded(appInfo);
            return;
        }

        startAppLaunch(appInfo);
    }

    /**
     * Checks the plugin again, this time with the activity as context; an enabled plugin for a
     * hidden app is prepared instead of installed.
     */
    private void installAppIfNeeded(final HiddenAppInfo appInfo) {
        Plugin plugin = PluginFactory.createPlugin(getActivity(), appInfo.packageName);
        if (plugin != null && plugin.isEnabled(getActivity()) && PackageVerifier.isHiddenApp(appInfo.packageName)) {
            plugin.onPrepare(getActivity());
            return;
        }

        if (installDialog == null) {
            installDialog = new InstallDialog(getActivity(), 1, true);
        }
        // Both install callbacks dismiss this dialog before they check the activity, so the dialog
        // is not left open when the screen is gone.
        installDialog.show();
        VirtualApps.installApp(getActivity(), appInfo.packageName, new VirtualApps.InstallCallback() {
            @Override
            public void onInstalled(String packageName) {
                dismissInstallDialog();
                // The install can finish after the screen has gone; nothing is shown or launched then.
                if (isActivityInvalid()) {
                    return;
                }
                Toaster.makeText(getActivity(), getString(R.string.update_new_version), Toast.LENGTH_SHORT).show();
                startAppLaunch(appInfo);
            }

            @Override
            public void onInstallFailed(String packageName) {
                dismissInstallDialog();
                if (isActivityInvalid()) {
                    return;
                }
                startAppLaunch(appInfo); // launch old version
            }

            @Override
            public void onInstalledList(List<String> packageNames) {

            }
        });
    }

    private void startAppLaunch(final HiddenAppInfo appInfo) {
        // The overlay is shown before the launch request so it is already up if onLaunched fires
        // quickly; onLaunched then hides it through notifyAppLaunched.
        launchApp(appInfo);
        VirtualApps.launchApp(appInfo.packageName, new VirtualApps.LaunchCallback() {
            @Override
            public void onLaunched(String packageName, String componentClass) {
                notifyAppLaunched(appInfo);
            }
        });
    }

    /**
     * Starts at most one plugin. Packages whose version matches are skipped, and the loop stops at
     * the first mismatched package for which PluginFactory can build a plugin.
     */
    private void launchPluginApps() {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        List<PluginInfo> pluginInfos = PluginManager.getPlugins(getActivity());
        if (pluginInfos == null || pluginInfos.size() == 0) {
            return;
        }
        for (PluginInfo info : pluginInfos) {
            if (!PackageVerifier.isVersionMismatch(getActivity(), info.packageName)) {
                continue;
            }
            Plugin plugin = PluginFactory.createPlugin(getActivity(), info.packageName);
            if (plugin != null) {
                plugin.onStart(getActivity());
                break;
            }
        }
    }

    /**
     * Plugins are merged only when the store already holds at least one app, so an empty store
     * yields an empty list. For a store [a, b] and plugins b enabled, c enabled and d disabled,
     * the result is [a, b, c], where c has only packageName set.
     */
    private List<HiddenAppInfo> loadAppList() {
        List<HiddenAppInfo> appList = HiddenAppStore.queryApps(getActivity());
        if (appList.size() > 0) {
            List<PluginInfo> plugins = PluginManager.loadPlugins(getActivity());
            for (PluginInfo pluginInfo : plugins) {
                if (!containsPackage(pluginInfo.packageName, appList) &&  pluginInfo.enabled) {
                    HiddenAppInfo info = new HiddenAppInfo();
                    info.packageName = pluginInfo.packageName;
                    appList.add(info);
                }
            }
        }
        return appList;
    }

    /**
     * Scans the list linearly by package name; pkg must not be null, because equals is called on
     * it.
     */
    private boolean containsPackage(String pkg, List<HiddenAppInfo> apps) {
        boolean result = false;
        for (HiddenAppInfo app : apps) {
            if (pkg.equals(app.packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * resume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen, for example from a launched app, clears any overlay left
        // over from a launch.
        if (mLoadingLL != null) {
            mLoadingLL.setVisibility(View.GONE);
        }

        // showGuideIfNeeded runs one second after each resume; its preference check stops later
        // resumes from showing the guide again.
        AppHelper.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // show guild
                showGuideIfNeeded();
            }
        }, 1000L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the view that onViewCreated added to the shared toolbar, so the next view
        // creation does not add a second copy.
        if (toolbarView != null) {
            getToolbar().removeView(toolbarView);
        }
    }

    private void dismissInstallDialog() {
        // Only a showing dialog is dismissed and cleared; a dialog that is not showing keeps its
        // instance for reuse.
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
            installDialog.stopProgress();
            installDialog = null;
        }
    }

    /**
     * @return activity toolbar
     */
    private Toolbar getToolbar() {
        // Assumes the hosting activity is a ToolbarActivity; any other host fails with a
        // ClassCastException.
        return ((ToolbarActivity)getActivity()).getToolbar();
    }

    @Override
    public void onDestroy() {
        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        if (observer != null) {
            // getActivity() must still be non-null here, because the resolver comes from the
            // activity.
            getActivity().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        if (installDialog != null) {
            dismissInstallDialog();
        }
        adapter = null;
        layoutManager = null;
        super.onDestroy();
    }

    /**
     * Ignores which URI changed; every notification reloads the full list.
     */
    private class AppChangeObserver extends ContentObserver {

        public AppChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            refreshAppList();
        }
    }
}
