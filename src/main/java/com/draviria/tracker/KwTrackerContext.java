/*
 * Fans Activity lifecycle and surface events out to registered listeners. Each
 * ActivitySurfaceChangeCallback method loops over one of two lists and calls the same method on
 * every entry, in registration order. Activity events go only to ActivityChangeCallback listeners,
 * and surface events go only to SurfaceChangeCallback listeners.
 */
package com.draviria.tracker;

import android.content.Context;

import com.draviria.tracker.face.ActivityChangeCallback;
import com.draviria.tracker.face.ActivitySurfaceChangeCallback;
import com.draviria.tracker.face.SurfaceChangeCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KwTrackerContext implements ActivitySurfaceChangeCallback {

    /**
     * CopyOnWriteArrayList iterators work on a snapshot. A listener added or removed while an
     * event is being dispatched does not disturb the running loop and takes effect from the next
     * event. Adding the same listener twice makes it receive every event twice.
     */
    private List<SurfaceChangeCallback> surfaceChangeCallbacks = new CopyOnWriteArrayList<>();
    private List<ActivityChangeCallback> activityChangeCallbacks = new CopyOnWriteArrayList<>();

    public void addActivityChangeCallback(ActivityChangeCallback activityChangeCallback) {
        synchronized (activityChangeCallbacks) {
            activityChangeCallbacks.add(activityChangeCallback);
        }
    }

    public void addSurfaceChangeCallback(SurfaceChangeCallback surfaceChangeCallback) {
        synchronized (surfaceChangeCallbacks) {
            surfaceChangeCallbacks.add(surfaceChangeCallback);
        }
    }

    @Override
    public void onCreate(Context activity) {
        // An exception thrown by one listener leaves the loop, so later listeners do not see that
        // event.
        for (ActivityChangeCallback callback : activityChangeCallbacks) {
            callback.onCreate(activity);
        }
    }

    @Override
    public void onDestory(Context activity) {
        for (ActivityChangeCallback callback : activityChangeCallbacks) {
            callback.onDestory(activity);
        }
    }

    @Override
    public void onPause(Context activity) {
        for (ActivityChangeCallback callback : activityChangeCallbacks) {
            callback.onPause(activity);
        }
    }

    @Override
    public void onResume(Context activity) {
        for (ActivityChangeCallback callback : activityChangeCallbacks) {
            callback.onResume(activity);
        }
    }

    @Override
    public void onSurfaceChanged(int slotId, int width, int height, int stride) {
        for (SurfaceChangeCallback callback : surfaceChangeCallbacks) {
            callback.onSurfaceChanged(slotId, width, height, stride);
        }
    }

    @Override
    public void onSurfaceCreated(Context activity) {
        for (SurfaceChangeCallback callback : surfaceChangeCallbacks) {
            callback.onSurfaceCreated(activity);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        for (SurfaceChangeCallback callback : surfaceChangeCallbacks) {
            callback.onSurfaceDestroyed();
        }
    }

    /**
     * Removes only the first entry that equals the argument and returns false when it was not
     * registered; a duplicate registration needs a second call.
     */
    public boolean removeActivityChangeCallback(ActivityChangeCallback activityChangeCallback) {
        synchronized (activityChangeCallbacks) {
            return activityChangeCallbacks.remove(activityChangeCallback);
        }
    }

    /**
     * Drops every activity listener; KwTrackerManager.build does this before registering its own
     * listeners.
     */
    public void removeAllActivityChangeCallback() {
        synchronized (activityChangeCallbacks) {
            activityChangeCallbacks.clear();
        }
    }

    public void removeAllSurfaceChangeCallback() {
        synchronized (surfaceChangeCallbacks) {
            surfaceChangeCallbacks.clear();
        }
    }

    public boolean removeSurfaceChangeCallback(SurfaceChangeCallback surfaceChangeCallback) {
        synchronized (surfaceChangeCallbacks) {
            return surfaceChangeCallbacks.remove(surfaceChangeCallback);
        }
    }
}
