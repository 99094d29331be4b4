/*
 * Unpacks zipped bytes in memory and returns the content of the first entry only.
 */
package com.sdk.cloud.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import com.sdk.cloud.storage.http.HttpUtils;

public class CompressUtils {

    /**
     * The content of the first entry of a zip archive.
     */
    public static byte[] unzip(byte[] zipped) throws IOException {
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zipped));
        try {
            // No entry is reported as an error rather than as an empty array.
            if (in.getNextEntry() == null) {
                throw new IOException("empty zip archive");
            }
            // The stream's reads end at the end of the current entry, so later entries are never
            // read.
            return HttpUtils.readBytes(in);
        } finally {
            in.close();
        }
    }
}
