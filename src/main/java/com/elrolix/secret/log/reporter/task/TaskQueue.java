/*
 * Runs named Callable tasks one at a time on a background thread and tells an optional listener
 * when the queue drains. execute counts a task as pending before handing it to the executor. When
 * the task completes, its done hook lowers the count and calls the listener once the count drops
 * to zero.
 */
package com.elrolix.secret.log.reporter.task;

import com.elrolix.secret.base.log.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class TaskQueue {

    private ExecutorService executor;

    private IdleListener listener = null;

    private int pendingCount = 0;

    public TaskQueue(IdleListener listener) {
        executor = Executors.newSingleThreadExecutor();
        setListener(listener);
    }

    public TaskQueue() {
        this(null);
    }

    public synchronized <V> void execute(String name, Callable<V> c) {
        Logger.debug("TaskQueue:" + name + " task:" + c.toString());
        NamedTask<V> task = new NamedTask<V>(name, c);
        // Counted before submission, so hasPending is already true when execute returns.
        pendingCount++;
        executor.execute(task);
    }

    private synchronized void notifyIdle() {
        if (listener != null) {
            listener.onIdle();
        }
    }

    public synchronized boolean hasPending() {
        return pendingCount > 0;
    }

    public synchronized void setListener(IdleListener listener) {
        // A null argument is ignored, so once a listener is set it cannot be cleared through this
        // method.
        if(listener == null){
            return;
        }
        this.listener = listener;
    }

    /**
     * Runs on the worker thread while holding this queue's lock, so onIdle executes there and the
     * other synchronized methods wait for it.
     */
    private synchronized void onTaskFinished(NamedTask task) {
        pendingCount--;
        if (pendingCount < 1) {
            notifyIdle();
        }

    }

    public interface IdleListener {
        void onIdle();
    }

    private final class NamedTask<V> extends FutureTask<V> {

        private String name;

        private NamedTask(Callable<V> callable) {
            super(callable);
        }

        public NamedTask(String name, Callable<V> callable) {
            super(callable);
            this.name = name;
        }

        @Override
        protected void done() {
            super.done();
            onTaskFinished(this);
        }

        public String getName(){
            return name;
        }
    }
}
