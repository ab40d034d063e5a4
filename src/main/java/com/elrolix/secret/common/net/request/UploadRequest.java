/*
 * Builds a multipart form POST from the builder's query parameters and added files, then sends it
 * asynchronously with the manager's OkHttp client. The result reaches the listener through
 * ResponseCallback. Any error while building or enqueuing is reported through onFailure with code
 * 0 instead of being thrown.
 */
package com.elrolix.secret.common.net.request;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.download.ResponseListener;
import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.net.body.ProgressRequestBody;
import com.elrolix.secret.common.request.ResponseCallback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP multipart upload: form fields plus files, with upload progress reported to the listener.
 */
public class UploadRequest extends QueryRequestBuilder<UploadRequest> {

    /**
     * Insertion order is kept, so parts appear in the order addFile was called; adding the same
     * key again replaces the earlier file.
     */
    private final Map<String, File> files = new LinkedHashMap<>();

    public UploadRequest(NetManager manager) {
        super(manager);
    }

    public UploadRequest addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    @Override
    public void enqueue(ResponseListener callback) {
        try {
            if (url == null || url.length() == 0) {
                throw new IllegalArgumentException("url can not be null !");
            }
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (queryParams != null) {
                for (String key : queryParams.keySet()) {
                    multipart.addFormDataPart(key, queryParams.get(key));
                }
            }
            for (String key : files.keySet()) {
                File file = files.get(key);
                // Each file is sent as a generic binary part under its own name. A null file for a
                // key makes getName throw, which ends up in onFailure.
                multipart.addFormDataPart(key, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }

            Request.Builder builder = new Request.Builder().url(url)
                    .post(new ProgressRequestBody(multipart.build(), callback));
            applyHeaders(builder, headers);
            if (body != null) {
                // The builder's body value is only attached as the request tag; what is sent is
                // the multipart form.
                builder.tag(body);
            }
            manager.getHttpClient().newCall(builder.build()).enqueue(new ResponseCallback(callback));
        } catch (Exception e) {
            Logger.error2("Upload enqueue error:" + e.getMessage());
            callback.onFailure(0, e.getMessage());
        }
    }
}
