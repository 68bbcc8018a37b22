package com.obrevo.storage;

/** A named key/value store. */
public interface StorageProtol {
    void save(String key, String value);

    /** The stored value, or null. */
    String getString(String key);

    String getString(String key, String defValue);
}
