/*
 * Runs periodic foreground-app polling on its own HandlerThread. start creates the thread and
 * handler, registers a content observer that reschedules a check when the security activity table
 * changes, and starts a 15-minute heartbeat. Each MSG_CHECK queries the latest usage, broadcasts
 * it locally, asks LockChecker.computeCheckDelay for the next delay and reschedules itself.
 * scheduleCheck and scheduleReset remove any pending message of their kind first, so at most one
 * check and one heartbeat are queued; stop removes the observer, the looper and the handler.
 */
package com.elrolix.secret.applock.service;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import com.elrolix.secret.applock.database.SecurityActivityTable;
import com.elrolix.secret.applock.util.KeepAliveMonitor;
import com.elrolix.secret.base.log.Logger;

/**
 * 主要用于后台检测锁屏应用，由于我们使用查询方式，这个类用于处理延时检测的情况
 */
class LockDetectHelper {

  private Context context;

  private volatile Looper looper;
  private volatile DetectHandler handler;
  private ContentObserver usageObserver;

  private static volatile LockDetectHelper instance;

  private static final int MSG_CHECK = 0;
  private static final int MSG_RESCHEDULE = 2;

  private LockDetectHelper(Context context) {
    this.context = context;
  }

  /**
   * The Context passed by the first call is kept for the life of the singleton; later calls ignore
   * their argument.
   */
  public static LockDetectHelper getInstance(Context context){
    if(instance == null){
      synchronized (LockDetectHelper.class){
        if(instance == null){
          instance = new LockDetectHelper(context);
        }
      }
    }
    return  instance;
  }

  public void start(){
    HandlerThread handlerThread = new HandlerThread("LockBGDetectHelper");
    handlerThread.start();
    looper = handlerThread.getLooper();
    handler = new DetectHandler(looper);

    // 监听数据库变化，重新安排一次检查
    if (usageObserver != null) {
      context.getContentResolver().unregisterContentObserver(usageObserver);
    }
    // The observer is bound to the new handler, so onChange runs on the background thread, just
    // like every check.
    usageObserver  = new ContentObserver(handler) {
      @Override
      public void onChange(boolean selfChange) {
        scheduleCheck(LockChecker.getCheckDelay(context));
      }
    };
    context.getContentResolver().registerContentObserver(SecurityActivityTable.CONTENT_URI,
        true, usageObserver);

    initPeriodicCheck();
  }

  /**
   * Without usage access no check is queued, so polling stays stopped until this is called again
   * after the permission is granted.
   */
  public void scheduleCheck(long delayMs){
    // 判断上使用访问权限是否赋予，未赋予，则忽略本次操作
    if (!UsageHelper.hasUsageAccess(context)) {
      Logger.warn("usages status permission isn't grant, ignore this time");
      return;
    }

    // 重置检测计划
    DetectHandler h = handler;
    if(h != null) {
      h.removeMessages(MSG_CHECK);
      h.sendEmptyMessageDelayed(MSG_CHECK, delayMs);
    }
  }

  public void cancelCheck(){
    if(handler != null){
      // 移除所有的检测消息
      handler.removeMessages(MSG_CHECK);
    }
  }

  public boolean isRunning(){
    return looper != null;
  }

  /**
   * quitSafely lets messages that are already due run, then ends the thread. Because looper is
   * cleared, isRunning reports false from then on.
   */
  public void stop() {
    if (usageObserver != null) {
      context.getContentResolver().unregisterContentObserver(usageObserver);
      usageObserver = null;
    }
    if(looper != null) {
      looper.quitSafely();
      looper = null;
    }
    if (handler != null) {
      handler.removeMessages(MSG_CHECK);
      handler = null;
    }
  }

  /**
   * 发送心跳并安排下一次心跳
   */
  private void initPeriodicCheck() {
    KeepAliveMonitor.onHeartbeat(context);
    // 15 * 60 * 1000 = 900000 ms. Each MSG_RESCHEDULE calls back here, so the heartbeat repeats
    // until stop.
    scheduleReset(15 * 60 * 1000);  // reset every 15 minutes
  }

  private void scheduleReset(long delayMins){
    // 重置检测计划
    DetectHandler h = handler;
    if(h != null) {
      h.removeMessages(MSG_RESCHEDULE);
      h.sendEmptyMessageDelayed(MSG_RESCHEDULE, delayMins);
    }
  }

  private class DetectHandler extends Handler{

    public DetectHandler(Looper looper) {
      super(looper);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_CHECK:
          UsageStatusInfo info = fetchUsage();
          broadcastForeground(info);

          // A null usage from the query is passed on unchanged. computeCheckDelay treats it like a
          // launcher in front and returns 100 ms when no earlier condition stops polling.
          long delay = LockChecker.computeCheckDelay(context, info);
          // 重置检测时间
          scheduleCheck(delay);
          Logger.debug("schedule next check delay " + delay);
          break;

        case MSG_RESCHEDULE:
          initPeriodicCheck();
          break;
      }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private UsageStatusInfo fetchUsage() {
      return UsageHelper.queryLastUsage(context, 10000L);
    }

    private void broadcastForeground(UsageStatusInfo info){
      // send local broadcast with the foreground info
      Intent intent = new Intent();
      // Receivers inside this process get the usage under the extra "appInfo", and the value may
      // be null.
      intent.setAction("com.elrolix.secret.action.app.frontground");
      intent.putExtra("appInfo", info);
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
  }

}
