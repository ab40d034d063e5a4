/*
 * Lets callers resume an enter transition that their screen postponed.
 */
package com.elrolix.secret.common.transition;

public interface TransitionStarter {
    void startPostponedTransition();
}
