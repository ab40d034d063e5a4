/*
 * Adapts OkHttp's Callback to a ResponseListener: transport failures and non-2xx statuses are
 * posted to the main thread as onFailure, while successful responses are passed straight to
 * onResponse.
 */
package com.elrolix.secret.common.request;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.download.ResponseListener;
import com.elrolix.secret.common.net.NetManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Feedback, far-end response callback, used to deal with the validity of the return value
 * 反馈,远端响应回调,用于处理返回值的有效性
 */

public class ResponseCallback implements Callback {

    private ResponseListener listener;

    public ResponseCallback(ResponseListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        NetManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A transport failure has no HTTP status, so 0 is the code and the exception text
                // is the message.
                listener.onFailure(0,e.toString());
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        // isSuccessful means status 200 to 299; a 404, for example, takes the else branch.
        if (response.isSuccessful()) {

            // Runs on OkHttp's callback thread, not the main thread, and the listener takes over
            // the open response, so it has to read or close it.
            listener.onResponse(response);
        }else{
            Logger.error("onResponse fail status="+response.code());
            // Closed here before posting, since only the status code is used afterwards.
            response.close();
            NetManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(response.code(),"fail status="+response.code());
                }
            });
        }
    }
}
