/*
 * Process-wide flag that is START when the class loads and becomes INIT once an activity marks
 * init. BaseActivity reads it to detect a restart.
 */
package com.elrolix.secret.common.ui;

class AppStateHolder {

    public enum State {
        START,
        INIT
    }

    private static State state = State.START;

    private AppStateHolder() {
    }

    public static void setState(State s) {
        state = s;
    }

    public static boolean isStart() {
        return state == State.START;
    }

}
