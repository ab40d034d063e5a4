/*
 * Single-method check that reports whether a component's current input or state is acceptable.
 */
package com.elrolix.secret.common.ui;

public interface Validator {
    boolean isValid();
}
