/*
 * Sends an asynchronous HTTP GET built from the fields collected by the shared builder base: the
 * url, optional query parameters appended as an encoded query string, headers and a tag. Errors
 * raised while building the request are caught and reported to the callback as failure code 0. The
 * network result goes through ResponseCallback.
 */
package com.elrolix.secret.common.net.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.request.ResponseCallback;
import com.elrolix.secret.common.download.ResponseListener;

import okhttp3.Request;

/**
 * HTTP GET请求构造器
 */
public class GetRequest extends QueryRequestBuilder<GetRequest> {


    public GetRequest(NetManager manager) {
        super(manager);
    }

    @Override
    public void enqueue(ResponseListener callback) {
        try {
            if (url == null || url.length() == 0) {
                throw new IllegalArgumentException("url can not be null !");
            }

            String requestUrl = url;
            if (queryParams != null && queryParams.size() > 0) {
                // Skipped when there are no params, so the url is sent unchanged and buildUrl
                // never gets an empty map.
                requestUrl = buildUrl(url, this.queryParams);
            }

            Request.Builder builder = new Request.Builder().url(requestUrl).get();
            applyHeaders(builder, headers);

            if (body != null) {
                // The tag lets NetManager.cancelByTag find and cancel this call.
                builder.tag(body);
            }

            Request request = builder.build();

            manager.getHttpClient().newCall(request).enqueue(new ResponseCallback(callback));
        } catch (Exception e) {
            Logger.error2("Get enqueue error:" + e.getMessage());
            callback.onFailure(0, e.getMessage());
        }
    }

    /**
     * 构造GET请求串
     *
     * @param url    url地址
     * @param params query字符串
     * @return 完整的GET请求字符串
     */
    private String buildUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        if (params != null && !params.isEmpty()) {
            // Keys come in the map's own order; maps made by addQueryParam keep insertion order.
            for (String key : params.keySet()) {
                // Keys and values are URL-encoded (UTF-8), so spaces, '&', '=' and other text
                // reach the server as given.
                sb.append(encode(key)).append("=").append(encode(params.get(key))).append("&");
            }
        }
        // Drops the trailing '&', e.g. {a=1, b=x y} gives url?a=1&b=x+y.
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
