/*
 * Turns an entered code into zero or more actions; SecretCodeDispatcher queries each
 * implementation and merges their results.
 */
package com.elrolix.secret.secretcode;

import android.content.Context;

import java.util.List;

interface SecretCodeResolver {
    public List<SecretCodeAction> resolve(Context context, String code);
}
