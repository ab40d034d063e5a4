/*
 * Lets the user pick installed apps to hide. A background load builds the list of candidates, and
 * the adapter tracks the selection and reports the count back to update the add button. The add
 * button then either hands a single plugin-backed app to its plugin or installs every selected
 * package through VirtualApps. The candidate query runs off the main thread and posts its result
 * back through AppHelper.runOnMainThread before any view is touched. The install dialog field is
 * shared by the progress, dismiss and destroy paths; it is created when an install starts and set
 * back to null once dismissed.
 */
package com.elrolix.secret.app.hidden.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.app.hidden.adapter.AppListAdapter;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.app.hidden.plugin.Plugin;
import com.elrolix.secret.app.hidden.plugin.PluginFactory;
import com.elrolix.secret.app.hidden.ui.dialog.InstallDialog;
import com.elrolix.secret.app.hidden.virtual2.VirtualApps;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.service.AppLockService;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppSelectActivity extends ToolbarActivity implements AppListAdapter.OnSelectionChangedListener {

    @BindView(R.id.recycler_view)
    RecyclerViewForEmpty mRecyclerView;
    @BindView(R.id.progressBarLL)
    ViewGroup mProgressBarVG;
    @BindView(R.id.addBtn)
    TextView mAddBtn;
    private LinearLayoutManager layoutManager;
    /**
     * Created in setupRecyclerView before the first load; it owns the selection that
     * onHideAppBtnClicked copies and calls onSelectionChanged on this activity.
     */
    private AppListAdapter adapter;
    /**
     * Null while no install is running; showInstallDialog creates it and dismissInstallDialog
     * resets it, so updateInstallProgress does nothing without it.
     */
    private InstallDialog installDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alh_select_activity);
        setToolbarTitleRes(R.string.title_select_app);
        // Runs after setContentView so the views from the layout exist; it also starts the first
        // app load.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AppListAdapter(this);
        adapter.setSelectionListener(this);
        mRecyclerView.setAdapter(adapter);

        // The first load shows the progress bar; the empty view's retry link calls the same
        // method.
        loadApps(true);
    }

    /**
     * showProgress only decides whether the bar is shown; every completed load hides it
     * regardless.
     */
    private void loadApps(boolean showProgress) {
        if (showProgress) {
            showProgressBar();
        }
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The query runs on the executor thread; only the finished list crosses to the
                // main thread.
                final List<AppLockService.AppInfo> apps = getSelectableApps();
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The empty view is attached on the first completed load and reused
                        // afterwards, and it is set before setApps so an empty list can show it at
                        // once.
                        if (!mRecyclerView.hasEmptyView()) {
                            showEmptyView();
                        }
                        adapter.setApps(apps);
                        hideProgressBar();
                    }
                });
            }
        }, true);
    }

    private void showEmptyView() {
        // With a null parent the inflater applies no layout params from the XML root.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.alh_app_empty_view, null);
        mRecyclerView.setEmptyView(emptyView);
        emptyView.findViewById(R.id.moreActionTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadApps(true);
            }
        });
    }

    /**
     * Drops entries flagged useIconRes or isSystem and packages already hidden, keeping the order
     * of the rest; e.g. [A system, B, C hidden] gives [B].
     */
    private List<AppLockService.AppInfo> getSelectableApps() {
        // Built once into a HashSet so each contains check in the loop is a hash lookup rather
        // than a query.
        Set<String> hiddenPackages = getHiddenPackages();

        List<AppLockService.AppInfo> lockAppList = ServiceRegistry.getLock().getAppList(this);
        List<AppLockService.AppInfo> selectableApps = new ArrayList<>();
        for (AppLockService.AppInfo appInfo : lockAppList) {
            if (appInfo.useIconRes || appInfo.isSystem || hiddenPackages.contains(appInfo.packageName)) {
                continue;
            }
            selectableApps.add(appInfo);
        }
        return selectableApps;
    }

    /**
     * Collects package names from the hidden-app store; duplicate names collapse in the set.
     */
    private Set<String> getHiddenPackages() {
        Set<String> hiddenPackages = new HashSet<>();
        List<HiddenAppStore.HiddenAppInfo> hiddenApps = HiddenAppStore.queryApps(this);
        for (HiddenAppStore.HiddenAppInfo hiddenApp : hiddenApps) {
            hiddenPackages.add(hiddenApp.packageName);
        }
        return hiddenPackages;
    }

    @OnClick(R.id.addBtn)
    public void onHideAppBtnClicked(View view) {
        // Copied so the package list and the sizes used by the install callbacks stay fixed even
        // if the adapter's selection changes during the install.
        final Set<String> selectedPackages = new HashSet<>(adapter.getSelectedPackages());
        // A single app with an enabled plugin is handed to the plugin instead of being installed.
        if (selectedPackages.size() == 1) {
            Plugin plugin = PluginFactory.createPlugin(this, selectedPackages.iterator().next());
            if (plugin != null && plugin.isEnabled(this)) {
                // This path finishes without setResult, so the caller does not receive RESULT_OK
                // from it.
                plugin.onRemove(this);
                finish();
                return;
            }
        }
        showInstallDialog();
        // Receives both successes and failures, so the progress reaches the total even when some
        // installs fail; the success decision uses installedList instead.
        final List<String> installed = new ArrayList<>();
        // Shows 0 of total before the first callback arrives.
        updateInstallProgress(installed.size(), selectedPackages.size());
        VirtualApps.installAll(this, new ArrayList<String>(selectedPackages), new VirtualApps.InstallCallback() {
            @Override
            public void onInstalled(String pkg) {
                installed.add(pkg);
                updateInstallProgress(installed.size(), selectedPackages.size());
            }

            @Override
            public void onInstallFailed(String pkg) {
                // Failures advance the progress too; e.g. 3 selected with 1 failure still ends at
                // 3 of 3.
                installed.add(pkg);
                updateInstallProgress(installed.size(), selectedPackages.size());
            }

            @Override
            public void onInstalledList(List<String> installedList) {
                // The callback can arrive after the user has left, so dialogs are not touched on a
                // finishing or destroyed activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissInstallDialog();
                // Succeeds only when every selected package is reported installed; e.g. 3 selected
                // and a list of 2 shows the error dialog and leaves the activity open.
                if (installedList.size() == selectedPackages.size()) {
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showHideError();
                }
            }
        });
    }

    private void updateInstallProgress(int completed, int total) {
        if (installDialog != null) {
            installDialog.updateStatus(completed, total);
        }
    }

    private void showProgressBar() {
        mProgressBarVG.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressBarVG.setVisibility(View.GONE);
    }

    private void showInstallDialog() {
        if (installDialog == null) {
            // The total comes from the adapter's current selection, not from the copied set; an
            // existing dialog is reused.
            installDialog = new InstallDialog(this, adapter.getSelectedPackages().size(), false);
        }
        installDialog.show();
    }

    /**
     * Dismisses and stops progress only if the dialog is showing, but always clears the field so
     * the next install builds a new dialog.
     */
    private void dismissInstallDialog() {
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
            installDialog.stopProgress();
        }
        installDialog = null;
    }

    private void showHideError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_error);
        builder.setMessage(R.string.hide_error_tip);
        builder.setPositiveButton(android.R.string.ok, null);
        DialogUtils.adjustLineSpacing(builder.show());
    }

    /**
     * Called by the adapter with the number of selected apps; e.g. 3 gives the prefix plus "(3)"
     * and an enabled button, while 0 gives the prefix alone and a disabled button.
     */
    @Override
    public void onSelectionChanged(int total) {
        mAddBtn.setEnabled(total > 0);

        String addTipPrefix = getString(R.string.hide_to_weimi);
        String addTipsSuffix = "";
        if (total > 0) {
            addTipsSuffix = "(" + total + ")";
        }
        String addTip = addTipPrefix + addTipsSuffix;

        mAddBtn.setText(addTip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dialog if an install was still running when the activity is destroyed.
        if (installDialog != null) {
            dismissInstallDialog();
        }
    }
}
