package com.elrolix.secret.common.download;

import okhttp3.Response;

/**
 * Far-end response and listening
 * 远端响应和监听
 */
public interface ResponseListener {



    /**
             * Progress listening
             * 监听
     */
    void onProgress(long progress, long total);


    /**
             * Returns the successful response
             * 返回成功的响应
     */
    void onResponse(Response response);

    /**
             * Sender or response returned failure
             * 发送方或响应返回失败
     */
    void onFailure(int code,String message);
}
