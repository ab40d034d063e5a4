package com.elrolix.secret.log.reporter.storage;

import android.content.Context;

import java.util.List;

/**
 * Persistence for queued log records; each call needs a Context to reach the content resolver.
 */
public interface RecordStore {

    long insert(Context context, LogRecord logRecord);

    void deleteRecords(Context context, List<LogRecord> logRecords);

    void deleteOldest(Context context, int count);

    int countRecords(Context context, int policy);

    List<LogRecord> listRecords(Context context, int count);

}
