/*
 * A static front for analytics logging that holds calls until an EventTracker delegate is
 * installed. Errors, messages and events each have their own pending list. While the delegate is
 * null, a call is wrapped in a PendingAction and queued. Once a delegate exists, the next call of
 * that same kind first replays its queue in order and then sends itself. setDelegate does not
 * flush, so anything queued earlier stays pending until another call of its kind arrives.
 */
package com.elrolix.secret.analytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventLogger {

    public static void setDelegate(EventTracker tracker) {
        delegate = tracker;
    }

    public static boolean hasDelegate() {
        return delegate != null;
    }

    public static void logError(Throwable throwable) {
        if (delegate == null) {
            queuePending(pendingErrors, new ErrorAction(throwable));
            return;
        }
        if (delegate != null) {
            flushPending(pendingErrors);
            delegate.onError(throwable);
        }
    }

    public static void logMessage(String message) {
        if (delegate == null) {
            queuePending(pendingMessages, new MessageAction(message));
            return;
        }
        if (delegate != null) {
            flushPending(pendingMessages);
            delegate.onMessage(message);
        }
    }

    public static void logEvent(String event) {
        logEvent(event, null);
    }

    public static void logEvent(String event, Map<String, String> params) {
        if (delegate == null) {
            queuePending(pendingEvents, new EventAction(event, params));
            return;
        }
        if (delegate != null) {
            flushPending(pendingEvents);
            delegate.onEventWithParams(event, params);
        }
    }

    /**
     * Replays the queued actions to the current delegate in arrival order, then empties the list.
     * A null or empty list does nothing. CopyOnWriteArrayList iterates over a snapshot, so an add
     * during the loop does not throw.
     */
    private static void flushPending(List<PendingAction> pendingActions) {
        if (pendingActions == null || pendingActions.size() == 0) {
            return;
        }
        for (PendingAction action : pendingActions) {
            action.dispatch(delegate);
        }
        pendingActions.clear();
    }

    /**
     * Adds an action only while the list holds 50 or fewer entries. Sizes 0 through 50 pass the
     * check, so up to 51 are kept. Any later actions are dropped until a flush.
     */
    private static void queuePending(List<PendingAction> pendingActions, PendingAction actionToQueue) {
        if (pendingActions == null || actionToQueue == null) {
            return;
        }
        if (pendingActions.size() > 50) {
            return;
        }
        pendingActions.add(actionToQueue);
    }

    /**
     * A call captured while no delegate is set. dispatch re-issues it to whichever tracker is
     * current at flush time.
     */
    private interface PendingAction {

        void dispatch(EventTracker delegate);
    }

    private static class EventAction implements PendingAction {
        public String eventName;
        public Map<String, String> eventParams;

        public EventAction(String eventName, Map<String, String> eventParams) {
            this.eventName = eventName;
            this.eventParams = eventParams;
        }

        @Override
        public void dispatch(EventTracker delegate) {
            if (delegate != null) {
                delegate.onEventWithParams(eventName, eventParams);
            }
        }
    }

    private static class MessageAction implements PendingAction {
        public String message;

        public MessageAction(String message) {
            this.message = message;
        }

        @Override
        public void dispatch(EventTracker delegate) {
            if (delegate != null) {
                delegate.onMessage(message);
            }
        }
    }

    private static class ErrorAction implements PendingAction {
        public Throwable error;

        public ErrorAction(Throwable error) {
            this.error = error;
        }

        @Override
        public void dispatch(EventTracker delegate) {
            if (delegate != null) {
                delegate.onError(error);
            }
        }
    }

    /**
     * The shared tracker. Null means calls are buffered instead of sent.
     */
    private static EventTracker delegate;

    /**
     * There is one buffer per call kind, so each buffer is flushed only by a call of the same
     * kind.
     */
    private static List<PendingAction> pendingErrors = new CopyOnWriteArrayList<>();

    private static List<PendingAction> pendingMessages = new CopyOnWriteArrayList<>();

    private static List<PendingAction> pendingEvents = new CopyOnWriteArrayList<>();
}
