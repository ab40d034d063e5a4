package com.elrolix.secret.common.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.download.ResponseListener;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * 请求构造器
 */
public abstract class RequestBuilder<T extends RequestBuilder> {

    protected String url;

    /**
     * Never sent as HTTP content. Subclasses attach it as the request tag.
     */
    protected Object body;

    protected Map<String, String> headers;

    protected NetManager manager;

    public RequestBuilder(NetManager manager) {
        this.manager = manager;
    }

    /**
     * 设置url
     *
     * @param url url
     * @return this
     */
    public T setUrl(String url) {
        // Returns this cast to T, so chained calls keep the concrete builder type.
        this.url = url;
        return (T) this;
    }

    /**
     * 设置请求tag
     *
     * @param body 请求tag
     * @return this
     */
    public T setBody(Object body) {
        this.body = body;
        return (T) this;
    }

    /**
     * 批量设置请求头
     *
     * @param headers 请求头
     * @return this
     */
    public T setHeaders(Map<String, String> headers) {
        // Replaces any earlier headers and keeps the caller's map, so later addHeader calls write
        // into it.
        this.headers = headers;
        return (T) this;
    }

    /**
     * 添加单个请求头
     *
     * @param key   字段名
     * @param value 字段值
     * @return this
     */
    public T addHeader(String key, String value) {
        // LinkedHashMap keeps headers in the order they were added.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
        return (T) this;
    }

    /**
     * 应用请求头
     *
     * @param builder request build
     * @param headers 请求头
     */
    protected void applyHeaders(Request.Builder builder, Map<String, String> headers) {
        Headers.Builder headerBuilder = new Headers.Builder();

        // With no headers the request builder is left untouched.
        if (headers == null || headers.isEmpty()) {
            return;
        }

        for (String key : headers.keySet()) {
            headerBuilder.add(key, headers.get(key));
        }
        builder.headers(headerBuilder.build());
    }

    /**
     * Package-private and abstract, so only builders in this package supply it. They widen it to
     * public.
     */
    abstract void enqueue(ResponseListener callback);

}
