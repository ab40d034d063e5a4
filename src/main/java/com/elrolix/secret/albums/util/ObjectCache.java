/*
 * A process-wide key-value store for handing objects between components: put stores an object and
 * remove takes it out, so each stored value can be fetched once.
 */
package com.elrolix.secret.albums.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 对象缓存类
 *
 */
public class ObjectCache {
    private static volatile ObjectCache instance;
    private Map<String, Object> values;

    public ObjectCache() {
        values = new HashMap<>();
    }

    /**
     * Double-checked lazy creation; the volatile field makes the finished instance visible to
     * other threads, while the map itself is a plain HashMap without locking.
     */
    public static ObjectCache getInstance() {
        if (instance == null) {
            synchronized (ObjectCache.class) {
                if (instance == null) {
                    instance = new ObjectCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * 移除并获取一个缓存好的对象
     *
     * @param key 对象key
     * @return 被put进来，且目前仍存于缓存中的对象， 没有时则返回空
     */
    public Object remove(String key) {
        return values.remove(key);
    }
}
