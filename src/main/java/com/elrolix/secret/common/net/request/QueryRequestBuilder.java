/*
 * Adds a map of query parameters to the request builder base, set in bulk or one at a time. GET
 * and POST builders read this map when they build the request.
 */
package com.elrolix.secret.common.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

import com.elrolix.secret.common.net.NetManager;

/**
 * 带query参数的请求构造器
 */
public abstract class QueryRequestBuilder<T extends QueryRequestBuilder> extends RequestBuilder<T> {

    protected Map<String, String> queryParams;

    public QueryRequestBuilder(NetManager manager) {
        super(manager);
    }

    /**
     * 批量设置query字段
     *
     * @param queryParams query字段
     * @return this
     */
    public T setQueryParams(Map<String, String> queryParams) {
        // Keeps the caller's map itself, so later addQueryParam calls write into it.
        this.queryParams = queryParams;
        return (T) this;
    }

    /**
     * 添加单个query字段
     *
     * @param key   字段名
     * @param value 字段值
     * @return this
     */
    public T addQueryParam(String key, String value) {
        if (queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }
        queryParams.put(key, value);
        return (T) this;
    }

}
