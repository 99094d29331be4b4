package com.sdk.cloud.storage.model;

/**
 * The bytes first to last (both included) of an object; toString gives them as a Range header
 * wants them after "bytes=".
 */
public class ByteRange {

    private final long first;
    private final long last;

    public ByteRange(long first, long last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public String toString() {
        // new ByteRange(0, 99) gives "0-99", which is the first 100 bytes.
        return first + "-" + last;
    }
}
