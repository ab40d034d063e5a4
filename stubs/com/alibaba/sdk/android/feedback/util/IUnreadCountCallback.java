// Stand-in for Alibaba's feedback SDK (com.alibaba.sdk.android.feedback), not served by Maven
// Central: the unread-count callback.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String msg);
}
