package com.elrolix.secret.common.download;

import java.io.File;

/**
 * Receive package callback
 * 接收到包裹回调
 */

public abstract class DownloadCallback {


    /**
             * A callback after receiving the file
             * 接收到文件后的回调
     */
    public abstract void onFileReceived(File file);

    /**
             * Callback after receiving the string
             * 接收到字符串后的回调
     */
    public abstract void onStringReceived(String s);
    /**
             * Progress callback
             * 进度回调
     */
    public abstract void onProgress(long progress, long total);

    /**
             * Previously downloaded callback
             * 之前下载进度回调
     */
    public void onResume(long startProgress){};

    /**
             * Cancel callback
             * 取消回调
     */
    public void onCancel(){};

}
