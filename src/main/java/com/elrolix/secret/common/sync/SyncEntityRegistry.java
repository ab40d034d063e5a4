/*
 * Keeps a static list of sync entities and throws IllegalArgumentException for a null entity or
 * one with an empty name.
 */
package com.elrolix.secret.common.sync;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SyncEntityRegistry {
    private static List<SyncEntity> entities = new ArrayList<>();

    private SyncEntityRegistry() {

    }

    public static void register(SyncEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getName())) {
            throw new IllegalArgumentException("invalid parameters where register sync entity");
        }
        entities.add(entity);
    }

    public static List<SyncEntity> getEntities() {
        // Returns a copy, so callers can iterate over it or change it without touching the
        // registry.
        return new ArrayList<>(entities);
    }
}
