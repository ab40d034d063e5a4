package com.elrolix.secret.unlock;

/**
 * Receives the input of a code view: every change, a failed attempt, and the submitted code.
 */
public interface PasswordListener {

    void onAttemptFailed();

    void onPasswordChanged(String password);

    void onPasswordEntered(String password);
}
