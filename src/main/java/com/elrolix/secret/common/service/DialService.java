/*
 * Reports whether the dial feature is supported for a given context.
 */
package com.elrolix.secret.common.service;

import android.content.Context;

public interface DialService extends AppService {
    boolean isSupported(Context ctx);
}
