/*
 * Shows a list of installed apps as checkable rows and keeps the set of checked package names.
 * Rows are bound from the AppInfo list passed to setApps. Each icon loads on a background thread
 * through SafeExecutor and is then posted back to the main thread. A row click flips its checkbox,
 * updates the package set and reports the new count to the listener. The set lives in the adapter
 * rather than in the rows, so a recycled row takes its checked state from it on every bind.
 */
package com.elrolix.secret.app.hidden.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.service.AppLockService.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppListAdapter extends RecyclerView.Adapter {

    /**
     * setApps replaces this list rather than copying it; getItemCount treats null as empty.
     */
    private List<AppInfo> apps = new ArrayList<>();
    /**
     * Survives rebinds and setApps calls, so selections made before the list changes stay in the
     * set.
     */
    private Set<String> selectedPackages = new HashSet<>();

    private OnSelectionChangedListener listener;

    private Context context;

    public AppListAdapter(Context context) {
        this.context = context;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @NonNull
    public AppSelectViewHolder createAppViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.alh_applist_item, parent, false));
    }

    public void bindAppItem(@NonNull final AppSelectViewHolder holder, int position) {
        final AppInfo info = apps.get(position);
        holder.nameView.setText(info.label);
        // The image is cleared and the view tagged with this row's info first, so a recycled row
        // shows no old icon while the new one loads.
        holder.iconView.setImageDrawable(null);
        holder.iconView.setTag(info);
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = info.getIcon(context);
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tag check drops the icon if the view was rebound to another app
                        // before the load finished; without it a fast scroll could show the wrong
                        // app's icon.
                        if (holder.iconView.getTag() == info) {
                            holder.iconView.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is flipped first and then read back, so the set follows what the
                // user sees; for example, an unchecked row becomes checked and its package is
                // added.
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    selectedPackages.add(info.packageName);
                } else {
                    selectedPackages.remove(info.packageName);
                }
                if (listener != null) {
                    listener.onSelectionChanged(selectedPackages.size());
                }
            }
        });
        // setChecked does not fire the row's click listener, so restoring the state here neither
        // changes the set nor notifies the listener.
        holder.checkBox.setChecked(selectedPackages.contains(info.packageName));
    }

    public Set<String> getSelectedPackages() {
        // Returns the live set, so callers see later toggles, and any change they make affects the
        // adapter.
        return selectedPackages;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int count);
    }

    class AppSelectViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView nameView;
        public CheckBox checkBox;

        public AppSelectViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.rootView);
            iconView = view.findViewById(R.id.appIconIV);
            nameView = view.findViewById(R.id.appNameTV);
            checkBox = view.findViewById(R.id.checkBox);
        }
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindAppItem((AppSelectViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }
}
