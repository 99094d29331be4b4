package com.sdk.cloud.util;

/**
 * The ciphers an object may be stored with; its name is the value of the object's
 * x-oss-meta-encrypt header and the javax.crypto algorithm.
 */
public enum CryptoAlgorithm {
    /**
     * Renaming the constant changes both the header value it matches and the cipher that is looked
     * up.
     */
    AES
}
