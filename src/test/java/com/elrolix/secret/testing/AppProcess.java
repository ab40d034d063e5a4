package com.elrolix.secret.testing;

import java.lang.reflect.Method;

/**
 * Test setup: marks the process as having passed its entry screen (AppStateHolder INIT), as it is
 * when a user reaches a settings or payment screen. Otherwise BaseActivity treats the screen as
 * opened in a restarted process and relaunches the app.
 */
public final class AppProcess {

    private AppProcess() {
    }

    public static void markStarted() {
        try {
            Class<?> holder = Class.forName("com.elrolix.secret.common.ui.AppStateHolder");
            Class<?> state = Class.forName("com.elrolix.secret.common.ui.AppStateHolder$State");
            Method setState = holder.getDeclaredMethod("setState", state);
            setState.setAccessible(true);
            setState.invoke(null, state.getEnumConstants()[1]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
