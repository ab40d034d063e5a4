package com.elrolix.secret.log.reporter.upload;

import java.util.concurrent.Future;

/**
 * Handle over a pending request: its future, plus the context used to cancel the HTTP call.
 */
public class UploadTask<T extends BaseResponse> {

    volatile private boolean cancelled;

    private Future<T> future;
    private RequestContext requestContext;

    /**
     * Sets the flag first, then cancels the underlying call through the context's handle when a
     * context was given.
     */
    public void cancel() {
        this.cancelled = true;
        if (requestContext != null) {
            requestContext.getCancelHandle().cancel();
        }
    }

    public boolean isDone() {
        return future.isDone();
    }

    /**
     * Blocks until finished. Any failure, interruption included, is rethrown as UploadException
     * with the cause and empty code, message and request id.
     */
    public T getResult() throws UploadException {
        try {
            return future.get();
        } catch (Exception e) {
            throw new UploadException("", "", e.getCause(), "");
        }
    }

    public static UploadTask create(Future future, RequestContext requestContext) {
        UploadTask task = new UploadTask();
        task.future = future;
        task.requestContext = requestContext;
        return task;
    }

    /**
     * Waits for completion and ignores the outcome.
     */
    public void await() {
        try {
            future.get();
        } catch (Exception e) {
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
