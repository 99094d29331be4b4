package com.cloud.storage.client.model;

/**
 * Who may use a bucket besides its owner: nobody, everybody to read, everybody to read and write.
 * toString gives the value the service uses (x-oss-acl, Grant).
 */
public enum BucketAcl {
    PRIVATE("private"), PUBLIC_READ("public-read"), PUBLIC_READ_WRITE("public-read-write");

    private final String value;

    private BucketAcl(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on the service value; null or any other value throws
     * IllegalArgumentException.
     */
    public static BucketAcl parse(String value) {
        for (BucketAcl acl : values()) {
            if (acl.value.equals(value)) {
                return acl;
            }
        }
        throw new IllegalArgumentException("unknown ACL " + value);
    }

    @Override
    public String toString() {
        return value;
    }
}
