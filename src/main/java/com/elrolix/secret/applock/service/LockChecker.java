/*
 * Decides, from the foreground app that usage stats report, whether to ask the main process to
 * show the lock screen, and how soon the next poll should run. initLockedApps loads the locked
 * entries and passes them to RuleManager. checkAndNotify matches a usage against a rule and sends
 * a Message through the given Messenger, while computeCheckDelay picks the next poll delay. All
 * state is static and shared: lastUsage stops the same usage being handled twice in a row,
 * recentUsages collects what recordUsage records, and reset clears both. Until initLockedApps
 * runs, lockedApps is null, so computeCheckDelay always returns Integer.MAX_VALUE.
 */
package com.elrolix.secret.applock.service;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Display;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.rule.LockRule;
import com.elrolix.secret.applock.rule.RuleManager;
import com.elrolix.secret.applock.util.AccessibilityHelper;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.floatwindow.FloatWindowManager;
import com.elrolix.secret.unlock.PasswordHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p> Lock checker </>
 */
public class LockChecker {

  /**
   * Last usage that passed the duplicate check in checkAndNotify. It is compared by getKey(), so
   * the same foreground screen is handled once until it changes or this field is cleared.
   */
  private static UsageStatusInfo lastUsage = null;
  private static long lastCheckTime = 0;
  private static List<AppLockDao.CustomActivity> lockedApps;
  /**
   * Usages recorded after a successful unlock. allAppsUsed treats a locked entry as done when its
   * key appears here, and the list grows until reset is called.
   */
  private static List<UsageStatusInfo> recentUsages = new ArrayList<>();

  /**
   * Poll delay used while a launcher, the one-pixel activity or a custom-lock app is in front.
   * Every other outcome of computeCheckDelay returns Integer.MAX_VALUE, which is about 24.8 days
   * in milliseconds.
   */
  private static final long SHORT_DELAY_MS = 100L;

  private LockChecker() {
  }

  /**
   * Replaces the static list and the RuleManager rules with what the database holds. Call it again
   * after the locked set changes, since the other methods read only this cached list.
   */
  public static void initLockedApps(Context context){
    lockedApps = AppLockDao.getAllCustomActivities(context);
    RuleManager manager = RuleManager.getInstance(context);
    manager.setRules(lockedApps);

    Logger.debug("Internal security :" + (lockedApps == null ? "none" : lockedApps.toString()));
  }

  /**
   * Stores the current time as the unlock time, then appends the usage so allAppsUsed can count
   * this entry as already verified.
   */
  public static void recordUsage(Context context, String packaneName, String activityName) {
    AppLockDao.updateUnlockTime(context, packaneName, activityName, System.currentTimeMillis());
    recentUsages.add(new UsageStatusInfo(packaneName, activityName));
  }

  public static void checkAndNotify(AppLockRemoteService context,
      UsageStatusInfo usageStats, Messenger messenger) {
    // 参数为空时不处理
    if (usageStats == null || messenger == null) {
      return;
    }

    // 与上次检测的结果相同，不再处理
    if(lastUsage != null && usageStats.getKey().equals(lastUsage.getKey())){
        return;
    }

    if(lastUsage != null && usageStats != null && lastUsage.getKey().equals(usageStats.getKey())){
      if(System.currentTimeMillis() - lastCheckTime < 1000L){
        Logger.warn("The last lock time interval is too short, ignore this detect");
        return;
      }
    }

    // State is updated before the rule checks. A usage that matches no rule or has not timed out
    // is therefore still skipped on the next identical report.
    lastUsage = usageStats;
    lastCheckTime = System.currentTimeMillis();

    RuleManager manager = RuleManager.getInstance(context);
    // 找到Rule
    LockRule rule = manager.findRule(usageStats);
    if(rule == null){
      return ;
    }

    // Rule必须是超时的
    if (!rule.isTimedOut(usageStats)) {
      return;
    }

    // 是否有绘制权限
    if(!FloatWindowManager.canShowFloatWindow(context)){
      return;
    }

    // 锁屏密码是否设置
    if(!PasswordHelper.isPasswordSet(context)){
      return;
    }

    // The value 100 and the bundle keys below form the request that the receiving side reads. The
    // activity name is added only when the rule targets a single activity.
    Message result = Message.obtain();
    result.what = 100;

    Bundle data = new Bundle();
    data.putString("key_package_name", rule.getTarget().packageName);
    if(!TextUtils.isEmpty(rule.getTarget().activityName)) {
      data.putString("key_activity_name", rule.getTarget().activityName);
    }
    result.setData(data);


    // 调度显示
    try {
      messenger.send(result);
    } catch (RemoteException e) {
      // The result is not resent here. The service binding is restored and lastUsage is cleared
      // so the next check sends it again.
      lastUsage = null;
      context.bindLocalService();

      Logger.debug("Send result to the main process error", e);
    }
  }

  /**
   * Same as computeCheckDelay with no usage, which falls into the launcher branch. The result is
   * 100 ms unless an earlier check returns Integer.MAX_VALUE.
   */
  public static long getCheckDelay(Context context) {
    return computeCheckDelay(context, null);
  }

  /**
   * Checks run in this order: every entry verified, screen off while the service is not running,
   * accessibility on. Any of these returns Integer.MAX_VALUE, so polling stops before the
   * foreground usage is even looked at.
   */
  public static long computeCheckDelay(Context context, UsageStatusInfo usageStatusInfo){
    // 所有应用都已经验证过了无需刷新
    if(allAppsUsed()){
      return Integer.MAX_VALUE;
    }

    // 在屏幕关闭的情况下，并且服务没有处于运行状态，无需刷新
    boolean screenOn = LockChecker.isDisplayActive(context);
    if(!screenOn && !AppLockRemoteService.running ){
      Logger.warn("screen is off, stop detect");
      return Integer.MAX_VALUE;
    }

    // 如果Accessibility服务开启，则无需进行后面的操作
    if (AccessibilityHelper.refreshStatus(context)) {
      Logger.debug("accessibility is turn on, stop detect");
      return Integer.MAX_VALUE;
    }

    // 如果是启动器运行中或在一像素界面运行中
    boolean isLauncherForeground = usageStatusInfo == null || TextUtils.isEmpty(usageStatusInfo.packageName)
        ||  UsageHelper.isLauncherPackage(context,usageStatusInfo.packageName)
        || "com.elrolix.secret.daemon.OnePixelActivity".equals(usageStatusInfo.className);
    if(isLauncherForeground){
      return SHORT_DELAY_MS;
    }

    // 如果需要锁屏的app运行在自定义界面中，那么应该启动较快的检测
    boolean isCustomLockActivityRunning = false;
    // An entry matches when its package name contains the foreground package name and it names an
    // activity. For example, entry "com.a.b" with an activity matches foreground "com.a.b", but a
    // whole-app entry with no activity name does not.
    if(usageStatusInfo != null && lockedApps != null) {
      for (AppLockDao.CustomActivity activity : lockedApps) {
        if (activity.packageName.contains(usageStatusInfo.packageName)) {
          if(!TextUtils.isEmpty(activity.activityName)) {
            isCustomLockActivityRunning = true;
            break;
          }
        }
      }
    }
    if(isCustomLockActivityRunning){
      return SHORT_DELAY_MS;
    }

    // 降低检测的频率
    return Integer.MAX_VALUE;
  }

  /**
   * True when nothing is locked, or when every locked entry's key is in recentUsages. For example,
   * two locked entries and only one recorded usage with a matching key gives false.
   */
  private static boolean allAppsUsed(){
    if(lockedApps == null || lockedApps.size() == 0){
      return true;
    }
    Set<String> usedNames = new HashSet<>();
    if(recentUsages != null){
      for(UsageStatusInfo info : recentUsages){
        usedNames.add(info.getKey());
      }
    }
    for(AppLockDao.CustomActivity a : lockedApps){
      if(!usedNames.contains(a.getKey())){
        return false;
      }
    }
    Logger.debug("there is no app to lock");
    return true;
  }

  public static void reset(){
    lastUsage = null;
    recentUsages.clear();
  }

  public static UsageStatusInfo getLastUsage() {
    return lastUsage;
  }

  /**
   * STATE_UNKNOWN counts as on, so a display whose state cannot be read keeps polling alive. The
   * method returns false only when every display reports some other state.
   */
  public static boolean isDisplayActive(Context context) {
    DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    for (Display display : dm.getDisplays()) {
      if (display.getState() == Display.STATE_ON || display.getState() == Display.STATE_UNKNOWN) {
        return true;
      }
    }
    return false;
  }
}
