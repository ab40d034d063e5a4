package com.elrolix.secret.log.reporter.upload;

import com.elrolix.secret.log.reporter.method.HttpMethod;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Mutable HTTP message holding headers, URL and method, plus a byte body or a content stream.
 */
public class HttpMessage {
    /**
     * Public and also returned by getHeaders, so callers modify this map directly.
     */
    public Map<String, String> headers = new HashMap();
    public String url;
    public HttpMethod method;
    private byte[] body;
    private String contentType;
    private InputStream contentStream;
    private long contentLength;

    public HttpMessage() {
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public byte[] getBody() {
        return this.body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Null content is ignored, leaving any earlier stream and length in place.
     */
    public void setContent(InputStream content, long contentLength) {
        if (content != null) {
            this.contentStream = content;
            this.contentLength = contentLength;
        }

    }

    public InputStream getContentStream() {
        return this.contentStream;
    }

    public long getContentLength() {
        return this.contentLength;
    }
}
