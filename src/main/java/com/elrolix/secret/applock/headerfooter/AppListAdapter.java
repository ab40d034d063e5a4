package com.elrolix.secret.applock.headerfooter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.notification.NotificationAccessUtil;
import com.elrolix.secret.applock.ui.AppInternalLockListActivity;
import com.elrolix.secret.applock.ui.NotificationPermissionActivity;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.AppLockService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-lock list: section headers (entries with a tag), the "lock any screen" entry and one row
 * per app with a lock switch and a notification protection switch. The search key filters rows by
 * label or package name.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_TAG = 1;
    private static final int VIEW_TYPE_APP = 2;

    private Context context;
    private List<AppLockService.AppInfo> allApps = new ArrayList<>();
    private List<AppLockService.AppInfo> shownApps = new ArrayList<>();
    private String filterKey;

    public AppListAdapter(Context context, List<AppLockService.AppInfo> apps) {
        this.context = context;
        setApps(apps);
    }

    /**
     * Replaces the rows with the given apps grouped into sections; the caller notifies.
     */
    public void setApps(List<AppLockService.AppInfo> apps) {
        allApps = apps == null || apps.isEmpty() ? new ArrayList<AppLockService.AppInfo>()
                : AppLockDao.buildAppListWithSections(context, new ArrayList<>(apps));
        applyFilter();
    }

    public void filter(String key) {
        filterKey = key;
        applyFilter();
        notifyDataSetChanged();
    }

    private void applyFilter() {
        if (TextUtils.isEmpty(filterKey)) {
            shownApps = new ArrayList<>(allApps);
            return;
        }
        String key = filterKey.toLowerCase();
        List<AppLockService.AppInfo> result = new ArrayList<>();
        for (AppLockService.AppInfo info : allApps) {
            if (info.hasTag() || info.hidden) {
                continue;
            }
            if ((info.label != null && info.label.toLowerCase().contains(key))
                    || (info.packageName != null && info.packageName.toLowerCase().contains(key))) {
                result.add(info);
            }
        }
        shownApps = result;
    }

    public boolean hasLockedApps() {
        for (AppLockService.AppInfo info : allApps) {
            if (!info.hasTag() && info.lockedByUser) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        allApps.clear();
        shownApps.clear();
        context = null;
    }

    public AppLockService.AppInfo getItem(int position) {
        return shownApps.get(position);
    }

    @Override
    public int getItemCount() {
        return shownApps.size();
    }

    @Override
    public int getItemViewType(int position) {
        return shownApps.get(position).hasTag() ? VIEW_TYPE_TAG : VIEW_TYPE_APP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_TAG) {
            return new TagHolder(inflater.inflate(R.layout.alk_app_tag_item, parent, false));
        }
        return new AppHolder(inflater.inflate(R.layout.alk_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppLockService.AppInfo info = shownApps.get(position);
        if (holder instanceof TagHolder) {
            ((TagHolder) holder).tagTV.setText(info.tag);
        } else {
            ((AppHolder) holder).bind(info);
        }
    }

    private static class TagHolder extends RecyclerView.ViewHolder {
        TextView tagTV;

        TagHolder(View itemView) {
            super(itemView);
            tagTV = (TextView) itemView.findViewById(R.id.titleTV);
        }
    }

    private class AppHolder extends RecyclerView.ViewHolder {
        ImageView iconIV;
        TextView labelTV;
        TextView summaryTV;
        ImageView lockIV;
        ImageView notificationIV;

        AppHolder(View itemView) {
            super(itemView);
            iconIV = (ImageView) itemView.findViewById(R.id.appIconIV);
            labelTV = (TextView) itemView.findViewById(R.id.titleTV);
            summaryTV = (TextView) itemView.findViewById(R.id.descriptionTV);
            lockIV = (ImageView) itemView.findViewById(R.id.lockIV);
            notificationIV = (ImageView) itemView.findViewById(R.id.notificationIV);
        }

        void bind(final AppLockService.AppInfo info) {
            try {
                iconIV.setImageDrawable(info.getIcon(itemView.getContext()));
            } catch (Exception e) {
                iconIV.setImageDrawable(null);
            }
            labelTV.setText(info.label);
            summaryTV.setText(info.summary);
            // The "lock any screen" entry opens the custom lock list instead of switching.
            if (info.hidden) {
                lockIV.setVisibility(View.GONE);
                notificationIV.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.getContext().startActivity(new Intent(v.getContext(), AppInternalLockListActivity.class));
                    }
                });
                return;
            }
            lockIV.setVisibility(View.VISIBLE);
            lockIV.setImageResource(info.lockedByUser ? R.drawable.locked_flag : R.drawable.unlock_flag);
            lockIV.setSelected(info.lockedByUser);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.lockedByUser = !info.lockedByUser;
                    AppLockDao.setAppLocked(v.getContext(), info.packageName, info.lockedByUser);
                    notifyItemChanged(shownApps.indexOf(info));
                }
            });
            // Notification protection applies to installed apps only, not to the task entries.
            notificationIV.setVisibility(info.useIconRes ? View.GONE : View.VISIBLE);
            notificationIV.setSelected(info.lockedBySystem);
            notificationIV.setImageResource(info.lockedBySystem ? R.drawable.alk_ic_notification_on
                    : R.drawable.alk_ic_notification_off);
            notificationIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.lockedBySystem = !info.lockedBySystem;
                    AppLockDao.setNotificationProtected(v.getContext(), info.packageName, info.lockedBySystem);
                    // Protection works only through notification access, so ask for it first.
                    if (info.lockedBySystem && !NotificationAccessUtil.isNotificationListenerEnabled(v.getContext())) {
                        v.getContext().startActivity(new Intent(v.getContext(), NotificationPermissionActivity.class));
                    }
                    notifyItemChanged(shownApps.indexOf(info));
                }
            });
        }
    }
}
