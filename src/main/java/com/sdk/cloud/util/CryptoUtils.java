package com.sdk.cloud.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Decrypts bytes stored encrypted with key under the algorithm's default mode and padding.
     */
    public static byte[] decrypt(byte[] data, byte[] key, CryptoAlgorithm algorithm) throws Exception {
        // A bare "AES" leaves the mode and padding to the provider's default.
        Cipher cipher = Cipher.getInstance(algorithm.name());
        // For AES the key must be 16, 24 or 32 bytes, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm.name()));
        return cipher.doFinal(data);
    }
}
