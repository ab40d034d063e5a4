/*
 * Runs a TaskDispatcher's queued tasks one after another on the current thread, taking each from
 * the front of the owner's taskDeque until it is empty, then calling back into the dispatcher.
 */
package com.alipay.apmobilesecuritysdk.g;

final class TaskQueueRunner implements Runnable {
    TaskQueueRunner(TaskDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    public final void run() {
        try {
            // Priority 0 is Android's default thread priority.
            android.os.Process.setThreadPriority(0);
            // Drain the owner's queue on this thread
            while (!(this.owner.taskDeque).isEmpty()) {
                Runnable runnable = (Runnable) (this.owner.taskDeque).pollFirst();
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Runs whether the queue emptied or a task threw, so the dispatcher is called back in
            // both cases.
            TaskDispatcher.access$1600(this.owner);
        }
    }

    final TaskDispatcher owner;
}
