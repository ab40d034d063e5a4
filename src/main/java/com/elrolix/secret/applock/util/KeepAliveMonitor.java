/*
 * Measures how long the process keeps receiving heartbeats each day and reports it as an analytics
 * event. Each heartbeat that comes at least HEARTBEAT_INTERVAL after the previous counted one adds
 * one interval to a record stored as JSON in preferences. Once the record's start day is no longer
 * today, the total is reported and a fresh record starting now is saved.
 */
package com.elrolix.secret.applock.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.RomUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeepAliveMonitor {

    public static final long HEARTBEAT_INTERVAL = 15 * 60 * 1000;
    /**
     * Process-local, so the clock restarts with each new process while the stored duration carries
     * over.
     */
    private static long lastHeartbeat;
    private static final String KEY_KEEP_ALIVE_MONITOR = "key_keep_alive_monitor";

    public static void onHeartbeat(Context context) {
        KeepAliveRecord record = loadRecord(context);
        // With no stored record, nothing is reported, and a record is created at the first counted
        // interval.
        if (record != null && !DateUtils.isToday(record.startTime)) {
            Logger.debug("report keep alive time, duration:" + record.duration / (60 * 1000));
            reportDuration(context, record.duration);
            resetRecord(context);
        } else {
            // The first heartbeat of the process starts the clock; counting begins with the next.
            if (lastHeartbeat == 0) {
                lastHeartbeat = System.currentTimeMillis();
            }
            // abs keeps the gap positive if the clock moved back. Gaps of a day or more are not
            // counted.
            long currentTime = Math.abs(System.currentTimeMillis() - lastHeartbeat);
            if (currentTime >= HEARTBEAT_INTERVAL && currentTime < 24 * 60 * 60 * 1000) {
                if (record == null) {
                    record = new KeepAliveRecord();
                }
                if (lastHeartbeat != 0) {
                    // Credits a fixed interval, not the measured gap: a 40-minute gap adds 15
                    // minutes.
                    record.duration = record.duration + HEARTBEAT_INTERVAL;
                }
                if (record.duration != 0) {
                    saveRecord(context, record);
                }
                lastHeartbeat = System.currentTimeMillis();
                Logger.debug("refresh keep alive time, duration:" + (record.duration / (60 * 1000)));
            }
            Logger.debug("receive heartbeat");
        }
    }

    private static KeepAliveRecord loadRecord(Context context) {
        String json = Preferences.getString(KEY_KEEP_ALIVE_MONITOR, "");
        if (!TextUtils.isEmpty(json)) {
            return KeepAliveRecord.fromJson(json);
        }
        return null;
    }

    private static void resetRecord(Context context) {
        saveRecord(context, new KeepAliveRecord());
    }

    private static void saveRecord(Context context, KeepAliveRecord record) {
        String json = record.toJson();
        Preferences.putString(KEY_KEEP_ALIVE_MONITOR, json);
    }

    private static void reportDuration(Context context, long duration) {
        Map<String, String> params = new HashMap<>();
        // Reported in whole half-hours, rounded down: 2 h 15 min is 8100000 ms, which gives 4.
        long decimal = duration / (30 * 60 * 1000);
        params.put("duration", String.valueOf(decimal));
        // Under five hours, the device model, brand and ROM are attached as well.
        if (duration < 5 * 60 * 60 * 1000) {
            params.put("mode", Build.MODEL);
            params.put("brand", Build.BRAND);
            params.put("rom", RomUtils.getRomName());
        }
        EventLogger.logEvent(context.getString(R.string.flurry_AppLock_107_report_keep_alive_time), params);
    }

    static class KeepAliveRecord {
        long startTime;
        long duration;

        KeepAliveRecord() {
            // startTime marks the day the record covers; fromJson overwrites it with the stored
            // value.
            startTime = System.currentTimeMillis();
            duration = 0;
        }

        public String toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("time", startTime);
                object.put("duration", duration);
            } catch (JSONException e) {

            }
            return object.toString();
        }

        public static KeepAliveRecord fromJson(String content) {
            if (TextUtils.isEmpty(content)) return null;
            try {
                JSONObject jsonObject = new JSONObject(content);
                KeepAliveRecord record = new KeepAliveRecord();
                // optLong yields 0 for a missing key, so a record without a time reads as a
                // long-past day and is reported on the next heartbeat.
                record.startTime = jsonObject.optLong("time");
                record.duration = jsonObject.optLong("duration");
                return record;
            } catch (JSONException e) {

            }
            return null;
        }
    }
}
