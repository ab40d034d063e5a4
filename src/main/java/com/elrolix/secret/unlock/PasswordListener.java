package com.elrolix.secret.unlock;

/**
 * Receives the input of a code view: every change, a cleared or failed attempt, and the
 * submitted code.
 */
public interface PasswordListener {

    void onPasswordReset();

    void onPasswordChanged(String password);

    void onPasswordEntered(String password);
}
