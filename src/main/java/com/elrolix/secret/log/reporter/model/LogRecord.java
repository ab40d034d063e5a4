/*
 * One log event: a level, an event name, custom args, a snapshot of app, device and user context
 * taken at construction, and the creation time in milliseconds. toJsonString is the form
 * LogContent parses. fromJson rebuilds a record from that form, replacing the freshly taken args,
 * context and timestamp with the stored ones.
 */
package com.elrolix.secret.log.reporter.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.common.service.ServiceRegistry;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogRecord {
    public LogLevel level;// @NonNull 日志级别（必传）
    public String event;// @NonNull 事件记录（必传）
    /**
     * The constructor always sets a non-null object, possibly empty. fromJson sets null when args
     * is missing, and toJsonString then omits the key.
     */
    public JSONObject args;// 自定义属性：一个JSONObject，对应日志里的args字段
    public long timestamp;// 时间戳
    public JSONObject context; // 自定义属性 上下文

    /**
     * @param level     日志级别，由{@link LogLevel}定义
     * @param eventName 对应日志里的event字段
     *
     */
    public LogRecord(LogLevel level, String eventName) {
        this(level, eventName, null);
    }

    /**
     * @param level     日志级别，由{@link LogLevel}定义
     * @param eventName 对应日志里的event字段
     * @param args      自定义属性：一个JSONObject，对应日志里的args字段
     *
     */
    public LogRecord(LogLevel level, String eventName, Map<String, Object> args) {
        // If level is null, getLabel throws inside toJsonString's try, and the result is {}
        // because level is the first key written.
        this.level = level;
        this.event = eventName;
        this.args = argsToJson(args);
        // Takes the context from AppHelper rather than from a parameter, and queries every field
        // again on each construction, including the one inside fromJson.
        this.context = contextToJson(AppHelper.getContext());
        timestamp = System.currentTimeMillis();
    }

    /**
     * 对象转为json
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", level.getLabel());
            // Null and empty event names are both written as "".
            jsonObject.put("event", TextUtils.isEmpty(event) ? "" : event);
            jsonObject.put("context", getContext());
            jsonObject.put("args", args);
            jsonObject.put("timestamp", timestamp);
        } catch (Exception ignored) {
        }
        return jsonObject.toString();
    }

    public JSONObject getContext() {
        return (context == null) ? new JSONObject() : context;
    }

    /**
     * Returns null when the string is not valid JSON. An unknown or missing level becomes DEBUG,
     * missing args or context become null, and a missing timestamp becomes 0.
     */
    public static LogRecord fromJson(String jsonString) {
        LogRecord log = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            LogLevel level = LogLevel.fromLabel(json.optString("level"));
            String event = json.optString("event");
            log = new LogRecord(level, event);
            log.args = json.optJSONObject("args");
            log.context = json.optJSONObject("context");
            log.timestamp = json.optLong("timestamp");
        } catch (JSONException e1) {
            // ignore
        }
        return log;
    }

    private JSONObject argsToJson(Map<String, Object> args) {
        JSONObject json = new JSONObject();
        // Values are stored as given. A key whose value put rejects is skipped and the other keys
        // are kept.
        if (args != null && args.size() > 0) {
            Iterator<String> iterator = args.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    json.put(key, args.get(key));
                } catch (JSONException e) {
                    //ignore,json异常
                }
            }
        }
        return json;
    }

    private JSONObject contextToJson(Context appContext) {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", appContext.getPackageName());// String，包名
            json.put("appVersion", AppHelper.getVersionName(appContext));// String，版本名
            json.put("channel", AppHelper.getChannel(appContext));// String，渠道
            json.put("guid", AppHelper.getDeviceId(appContext));// String，设备id
            json.put("uid", ServiceRegistry.getLogin().getAccountName(appContext));// String，用户id
            json.put("accountType",ServiceRegistry.getLogin().getStatus(appContext));// String，账号类型
            json.put("platform", "android");// String，安卓
            json.put("brand", Build.BRAND);// String, 手机品牌
            json.put("model", Build.MODEL);// String, 手机型号
            json.put("width", AppHelper.getScreenWidth(appContext)); // int, 屏幕宽度
            json.put("height", AppHelper.getScreenHeight(appContext));// int, 屏幕高度
            json.put("osVersion", Build.VERSION.SDK_INT);// int, 操作系统版本
            json.put("network", NetworkUtil.getNetworkType(appContext).name());// String,网络状态
            json.put("language", Locale.getDefault().getLanguage());// String, 语言
            json.put("country", Locale.getDefault().getCountry());// String, 国家
        } catch (JSONException e1) {
            // ignore
        }
        // A JSONException stops filling, so the fields written before it are returned.
        return json;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

}
