/*
 * Keeps one shared instance that turns content changes into calls of a caller's task. Each
 * registerObserver call builds one ContentObserver bound to a main-looper handler, registers it
 * for every non-null uri and its descendants through the application context's resolver, and adds
 * it to a list kept by the instance.
 */
package com.elrolix.secret.common.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a task on the main thread whenever content under any of the given uris (or their
 * descendants) changes.
 */
public class ContentObserverHelper {

    private static final ContentObserverHelper INSTANCE = new ContentObserverHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ContentObserver> observers = new ArrayList<>();

    private ContentObserverHelper() {
    }

    public static ContentObserverHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing when task or uris is null. Null entries in uris are skipped, and an empty array
     * still stores an observer that watches nothing.
     */
    public synchronized void registerObserver(Context context, final Runnable task, Uri... uris) {
        if (task == null || uris == null) {
            return;
        }
        // Because the observer is bound to mainHandler, onChange and so the task run on the main
        // thread, whatever thread reports the change.
        ContentObserver observer = new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                task.run();
            }
        };
        for (Uri uri : uris) {
            if (uri != null) {
                context.getApplicationContext().getContentResolver().registerContentObserver(uri, true, observer);
            }
        }
        observers.add(observer);
    }
}
