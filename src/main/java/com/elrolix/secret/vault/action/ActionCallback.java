/*
 * Single completion hook; TrashAction calls it after moving items to trash.
 */
package com.elrolix.secret.vault.action;

public interface ActionCallback {
    void onDone();
}
