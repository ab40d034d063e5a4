package com.elrolix.secret.common.service;

import android.content.Context;

public interface VaultService extends AppService {
    /**
     * StorageRight compares this count against each tier's limit.
     */
    int getFileCount(Context ctx);

    /**
     * Cloud backup space in use, in the unit of PayService.getDiscountPrice (the level's cloud size).
     */
    int getUsedSize(Context ctx);
}
