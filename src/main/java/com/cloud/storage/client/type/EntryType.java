package com.cloud.storage.client.type;

/**
 * What a listed entry is: an object, or a directory (a key ending in '/').
 */
public enum EntryType {
    FILE, DIR
}
