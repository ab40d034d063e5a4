package com.elrolix.secret.log.reporter.storage;

/**
 * One store for the whole process, created when this class is first loaded.
 */
public class RecordStoreHolder {

    private static final RecordStore store = new RecordStoreImpl();

    public static RecordStore getStore() {
        return store;
    }
}
