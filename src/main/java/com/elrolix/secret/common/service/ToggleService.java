package com.elrolix.secret.common.service;

import android.content.Context;

/**
 * Service to support the dual user profile
 */
public interface ToggleService extends AppService {
    /**
     * Registered under ServiceType.DUAL and reached through ServiceRegistry.getDual.
     */
    void setEnabled(Context ctx, boolean enable);
    boolean isEnabled(Context ctx);
    int getCount(Context ctx);
}
