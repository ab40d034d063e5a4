/*
 * Sends an asynchronous HTTP POST whose body is either a caller-supplied JSON string or a form
 * built from the query parameters. Before the request is built, addContext adds a "context" field
 * that holds the common params as a JSON string. Only the form branch sends the query parameters,
 * including that field. Build errors are caught and reported as failure code 0.
 */
package com.elrolix.secret.common.net.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.request.ResponseCallback;
import com.elrolix.secret.common.download.ResponseListener;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP POST请求构造器
 */
public class PostRequest extends QueryRequestBuilder<PostRequest> {

    /**
     * 请求中传递的json数据
     */
    private String jsonBody = "";

    public PostRequest(NetManager manager) {
        super(manager);
    }

    /**
     * 设置post请求body内json字符串
     *
     * @param jsonBody json字符串
     * @return this
     */
    public PostRequest setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
        return this;
    }

    @Override
    public void enqueue(ResponseListener callback) {
        try {
            String url = this.url;

            if (url == null || url.length() == 0) {
                throw new IllegalArgumentException("url can not be null !");
            }

            // Runs for every post and overwrites any "context" the caller set. If the map came
            // from setQueryParams, it writes into the caller's own map.
            addContext();

            Request.Builder builder = new Request.Builder().url(url);
            applyHeaders(builder, headers);

            if (body != null) {
                builder.tag(body);
            }

            // The empty default means form mode; any non-empty string is sent as-is with a JSON
            // UTF-8 content type.
            if (jsonBody.length() > 0) {
                builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody));
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                applyFormParams(formBuilder, queryParams);
                builder.post(formBuilder.build());
            }

            Request request = builder.build();

            manager.getHttpClient().newCall(request).enqueue(new ResponseCallback(callback));
        } catch (Exception e) {
            callback.onFailure(0, e.getMessage());
        }
    }

    /**
     * 应用post参数
     *
     * @param builder form body builder
     * @param params  请求参数
     */
    private void applyFormParams(FormBody.Builder builder, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }

        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }

    }

    /**
     * 添加context
     */
    private void addContext() {
        if (null == this.queryParams) {
            this.queryParams = new HashMap<>();
        }
        JSONObject context = new JSONObject();
        try {
            Map<String, String> params = CommonParams.getCommonParams();
            for (String key : params.keySet()) {
                context.put(key, params.get(key));
            }
        } catch (JSONException e) {
        }
        // All common params are stored as one string value under the single key "context", not as
        // separate form fields.
        this.queryParams.put("context", context.toString());
    }
}
