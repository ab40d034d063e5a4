/*
 * Shows a feedback prompt whose integer result goes to the listener set through setListener.
 */
package com.elrolix.secret.common.service;

public interface FeedbackService extends AppService {
    void show();

    void setListener(FeedbackListener listener);

    interface FeedbackListener {
        void onResult(int result);
    }
}
