/*
 * The callback contract for an analytics backend: lifecycle hooks, plain events, events with
 * string parameters, messages and errors.
 */
package com.elrolix.secret.analytics;

import android.content.Context;

import java.util.Map;

public interface EventTracker {

    /**
     * 初始化
     *
     * @param base 上下文
     */
    void onInit(Context base);

    void onEvent(String action);

    void onMessage(String message);

    void onEventWithParams(String action, Map<String, String> params);

    void onError(Throwable throwable);

    void onResume(Context visibleContext);
}
