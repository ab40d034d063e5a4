package com.elrolix.secret.log.reporter.upload;

import okhttp3.Call;

/**
 * Cancels the bound HTTP call if one is set. Volatile fields make cancel and setCall visible
 * across threads.
 */
public class CancelHandle {

    volatile private boolean cancelled;
    volatile private Call call;

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCall(Call call) {
        this.call = call;
    }
}
