/*
 * Two metadata directives whose toString returns the same text as the constant name.
 */
package com.obvivia.request;

/**
 * 这个是METADATA设置的枚举
 */
public enum MetadataDirective {
    COPY("COPY"), REPLACE("REPLACE");
    private String value;

    private MetadataDirective(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
