/*
 * Immutable holder of the four parts of an error answer, stored as given with no checks, so any of
 * them may be null.
 */
package com.cloud.storage.client.model;

/**
 * An error the service answered (Error: Code, Message, RequestId, HostId).
 */
public class ErrorInfo {

    private final String code;
    private final String message;
    private final String requestId;
    private final String hostId;

    /**
     * Takes the values in the order code, message, request id, host id.
     */
    public ErrorInfo(String code, String message, String requestId, String hostId) {
        this.code = code;
        this.message = message;
        this.requestId = requestId;
        this.hostId = hostId;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }
}
