package com.sdk.cloud.storage.http;

/**
 * The HTTP verbs of the storage requests; toString gives the verb as it is signed.
 */
public enum HttpMethod {
    /**
     * The constant's name is the verb put into each signature, so renaming one changes every
     * signature.
     */
    GET, PUT, POST, DELETE, HEAD
}
