/*
 * Puts FeedbackService on top of the feedback SDK. show opens the SDK's feedback screen, and
 * setListener makes a single request for the unread feedback count and passes the result to the
 * listener.
 */
package com.elrolix.secret.feedback.impl;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.elrolix.secret.common.service.FeedbackService;

public class FeedbackServiceImpl implements FeedbackService {


    @Override
    public void show() {
        FeedbackAPI.openFeedbackActivity();
    }

    @Override
    public void setListener(final FeedbackListener listener) {
        // Each call makes one query, and the listener is only captured by this callback, so a new
        // count arrives only when setListener is called again. Errors are dropped and the listener
        // is not called.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int count) {
                if (listener != null) {
                    listener.onResult(count);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
