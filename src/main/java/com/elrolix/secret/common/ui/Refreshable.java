/*
 * Single-method contract for a component that can reload what it shows when asked.
 */
package com.elrolix.secret.common.ui;

public interface Refreshable {
    void refresh();
}
