/*
 * Central entry point for HTTP: one process-wide OkHttpClient is shared by every request builder
 * handed out here, and calls can be cancelled by tag through that client's dispatcher. Callers get
 * the singleton and create a GET, POST or upload builder bound to it. When the builder sends, it
 * reads the client back through getHttpClient.
 */
package com.elrolix.secret.common.net;

import android.os.Handler;
import android.os.Looper;

import com.elrolix.secret.common.net.request.GetRequest;
import com.elrolix.secret.common.net.request.PostRequest;
import com.elrolix.secret.common.net.request.UploadRequest;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class NetManager {

    /**
     * Static, so setHttpClient swaps the client for every builder. Calling it before the first
     * getInstance stops the default client from being created.
     */
    private static OkHttpClient httpClient;
    private static NetManager instance;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetManager() {
    }

    /**
     * @return the Singleton object of Net Manager
     */
    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                }

                instance = new NetManager();
            }
        }
        return instance;
    }

    public static void setHttpClient(OkHttpClient httpClient) {
        NetManager.httpClient = httpClient;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public GetRequest newGetRequest() {
        return new GetRequest(this);
    }

    public PostRequest newPostRequest() {
        return new PostRequest(this);
    }

    /**
     * @return upload request builder
     */
    public UploadRequest newUploadRequest() {
        return new UploadRequest(this);
    }

    /**
     * Matches each request's tag with equals; the builders set that tag from setBody. Both queued
     * calls and calls already running are cancelled.
     */
    public void cancelByTag(Object tag) {
        Dispatcher dispatcher = httpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
