/*
 * Reads the whole response body into a string on the calling thread, closes the body, then hands
 * the status code and text to onBody on the main thread through NetManager's handler. A read
 * failure goes to onFailure with the status code instead. Subclasses supply onBody and onFailure;
 * onResponse is final, so this order stays fixed.
 */
package com.elrolix.secret.common.download;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.net.NetManager;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the response body as a string and delivers it on the main thread
 */

public abstract class ResponseBodyListener implements ResponseListener {

    public ResponseBodyListener(){}


    @Override
    public final void onResponse(final Response response) {
        ResponseBody responseBody = response.body();
        final String  content;
        try {
            // string() loads the entire body into memory at once.
            content = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error2("onResponse fail read response body");
            NetManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(response.code(),"fail read response body");
                }
            });
            return;
        }finally {
            // Runs on both success and read failure; content is already a copy, so closing is done
            // before posting.
            if(responseBody != null){
                responseBody.close();
            }
        }

        NetManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onBody(response.code(),content);
            }
        });

    }

    @Override
    public void onProgress(long progress, long total) {

    }

    public abstract void onBody(int status, String body);
}
