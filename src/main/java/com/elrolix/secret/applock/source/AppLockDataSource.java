package com.elrolix.secret.applock.source;

import android.content.Context;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.util.AccessibilityHelper;
import com.elrolix.secret.applock.notification.NotificationAccessUtil;
import com.elrolix.secret.applock.service.UsageHelper;
import com.elrolix.secret.common.service.AppLockService;
import com.elrolix.secret.common.service.ServiceRegistry;

import java.util.List;

/**
 * 加载安全锁数据
 */

public class AppLockDataSource implements AppLockService {
    @Override
    public List<AppLockService.AppInfo> getAppList(Context context) {
        return AppLockDao.getAppList(context);
    }

    @Override
    public int getCount(Context context) {
        return AppLockDao.getLockCount(context);
    }

    @Override
    public boolean isEnabled() {
        // Enabled reflects the accessibility status, while running reflects notification listener
        // access.
        return AccessibilityHelper.loadStatus();
    }

    @Override
    public boolean isRunning() {
        // Uses the registry's context, not one passed in by the caller.
        return NotificationAccessUtil.isNotificationListenerEnabled(ServiceRegistry.getContext());
    }

    /**
     * 0 when neither usage access nor the accessibility service is there to detect apps.
     */
    @Override
    public int getPermissionState(Context context) {
        return UsageHelper.hasUsageAccess(context) || AccessibilityHelper.loadStatus() ? 1 : 0;
    }

    /**
     * Keep-alive rests on notification access, which the system keeps bound.
     */
    @Override
    public boolean isKeepAliveEnabled() {
        return NotificationAccessUtil.isNotificationListenerEnabled(ServiceRegistry.getContext());
    }

    /**
     * Power saving means the accessibility service reports apps, so no polling is needed.
     */
    @Override
    public boolean isSavePowerEnabled() {
        return AccessibilityHelper.loadStatus();
    }
}
