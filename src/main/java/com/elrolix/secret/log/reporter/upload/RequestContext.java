package com.elrolix.secret.log.reporter.upload;

import okhttp3.OkHttpClient;

/**
 * Per-request state: the OkHttp client, the request, an optional callback and a cancel handle.
 */
public class RequestContext<T extends BaseRequest> {

    private T request;

    private OkHttpClient client;

    private UploadCallback callback;

    private CancelHandle cancelHandle;

    public RequestContext(OkHttpClient client, T request) {
        // Each context gets its own handle, so cancelling one request leaves others untouched.
        this.cancelHandle = new CancelHandle();
        setClient(client);
        setRequest(request);
    }

    public T getRequest() {
        return request;
    }

    public void setRequest(T request) {
        this.request = request;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public CancelHandle getCancelHandle() {
        return cancelHandle;
    }

    public UploadCallback getCallback() {
        return callback;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }
}
