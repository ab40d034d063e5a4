package com.elrolix.secret.version;

import android.content.Context;

import com.elrolix.secret.common.service.VaultService;
import com.elrolix.secret.vault.data.AlbumDao;

public class VersionCodeProvider implements VaultService {
    @Override
    public int getFileCount(Context context) {
        return AlbumDao.countItemsAtLevel(context);
    }
}
