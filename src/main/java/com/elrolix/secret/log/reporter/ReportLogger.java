/*
 * Builds a LogRecord at one of four levels from an event name and an optional argument map, then
 * hands it to LogManager with a mode code. Every ...Now method passes 2 and every ...Batched
 * method passes 1. The one-argument overloads forward a null map. A single lazily created instance
 * holds the application context, and each call uses that context to look up the LogManager
 * instance.
 */
package com.elrolix.secret.log.reporter;

import android.content.Context;

import com.elrolix.secret.log.reporter.model.LogLevel;
import com.elrolix.secret.log.reporter.model.LogRecord;
import com.elrolix.secret.log.reporter.task.LogManager;

import java.util.Map;

public class ReportLogger {

    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed logger and
     * not a partly built one.
     */
    private static volatile ReportLogger instance;

    /**
     * Set from getApplicationContext, so the logger never holds on to the Activity or other
     * context passed in.
     */
    private Context appContext;

    private ReportLogger(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used, and later calls ignore their argument. That
     * first context must be non-null, because the constructor calls getApplicationContext on it.
     */
    public static ReportLogger getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportLogger.class) {
                if (instance == null) {
                    instance = new ReportLogger(context);
                }
            }
        }
        return instance;
    }

    public void logDebugNow(String eventName) {
        // A null map is allowed: LogRecord turns it into an empty args object, so the record
        // always has an args field.
        logDebugNow(eventName, null);
    }

    public void logDebugNow(String eventName, Map<String, Object> args) {
        LogRecord record = createRecord(LogLevel.DEBUG, eventName, args);
        // Mode 2 is the code shared by every ...Now method; LogManager decides what it means.
        LogManager.getInstance(appContext).addLog(record, 2);
    }

    public void logDebugBatched(String eventName) {
        logDebugBatched(eventName, null);
    }

    public void logDebugBatched(String eventName, Map<String, Object> args) {
        LogRecord record = createRecord(LogLevel.DEBUG, eventName, args);
        // Mode 1 is the code shared by every ...Batched method.
        LogManager.getInstance(appContext).addLog(record, 1);
    }

    public void logInfoNow(String eventName) {
        logInfoNow(eventName, null);
    }

    public void logInfoNow(String eventName, Map<String, Object> args) {
        LogRecord record = createRecord(LogLevel.INFO, eventName, args);
        LogManager.getInstance(appContext).addLog(record, 2);
    }

    public void logInfoBatched(String eventName) {
        logInfoBatched(eventName, null);
    }

    public void logInfoBatched(String eventName, Map<String, Object> args) {
        LogRecord record = createRecord(LogLevel.INFO, eventName, args);
        LogManager.getInstance(appContext).addLog(record, 1);
    }

    public void logWarnNow(String eventName) {
        logWarnNow(eventName, null);
    }

    public void logWarnNow(String eventName, Map<String, Object> args) {
        LogRecord record = createRecord(LogLevel.WARN, eventName, args);
        LogManager.getInstance(appContext).addLog(record, 2);
    }

    public void logWarnBatched(String eventName) {
        logWarnBatched(eventName, null);
    }

    public void logWarnBatched(String eventName, Map<String, Object> args) {
        LogRecord record = createRecord(LogLevel.WARN, eventName, args);
        LogManager.getInstance(appContext).addLog(record, 1);
    }

    public void logErrorNow(String eventName) {
        logErrorNow(eventName, null);
    }

    public void logErrorNow(String eventName, Map<String, Object> args) {
        LogRecord record = createRecord(LogLevel.ERROR, eventName, args);
        LogManager.getInstance(appContext).addLog(record, 2);
    }

    public void logErrorBatched(String eventName) {
        logErrorBatched(eventName, null);
    }

    public void logErrorBatched(String eventName, Map<String, Object> args) {
        LogRecord record = createRecord(LogLevel.ERROR, eventName, args);
        LogManager.getInstance(appContext).addLog(record, 1);
    }

    /**
     * The record captures its timestamp and device and user context here, at call time, not when
     * LogManager later handles it.
     */
    private LogRecord createRecord(LogLevel level, String eventName, Map<String, Object> args) {
        return new LogRecord(level, eventName, args);
    }
}
