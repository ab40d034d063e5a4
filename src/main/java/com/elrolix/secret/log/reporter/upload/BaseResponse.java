/*
 * Holds the request id, HTTP status and reply headers that log service replies share, filled in
 * through plain setters.
 */
package com.elrolix.secret.log.reporter.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * Common part of every log service reply: request id, HTTP status and the reply headers.
 */
public class BaseResponse {

    private String requestId;
    private int statusCode;
    /**
     * Starts as an empty map, so getHeaders does not return null until setHeaders stores another
     * map. That map is kept as given, not copied.
     */
    private Map<String, String> headers = new HashMap<>();

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
