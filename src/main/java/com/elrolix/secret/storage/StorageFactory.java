/*
 * Creates CloudStorage instances. create() always returns AliYunStorage; create(name) returns it
 * only when name equals providerName, and null otherwise.
 */
package com.elrolix.secret.storage;

import com.elrolix.secret.storage.aliyun.AliYunStorage;

public class StorageFactory {

    public static CloudStorage create() {
        return new AliYunStorage();
    }

    public static CloudStorage create(String providerName) {
        if(CloudStorage.providerName.equals(providerName)) {
            return new AliYunStorage();
        }
        return null;
    }
}
