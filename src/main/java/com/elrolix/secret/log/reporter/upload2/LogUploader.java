package com.elrolix.secret.log.reporter.upload2;

import com.elrolix.secret.log.reporter.model.LogRecord;

import java.util.List;

/**
 * 日志上传者
 *
 */
public interface LogUploader {

    /**
     * 上传日志
     *
     * @param logList  日志列表
     * @param callback 回调
     */
    void upload(List<LogRecord> logList, UploadCallback callback);

    /**
     * 上传结果回调
     *
     */
    interface UploadCallback {
        /**
         * The manager deletes the uploaded entries only on this path.
         */
        void onSuccess();

        /**
         * On failure the manager keeps the entries stored and may schedule a retry.
         */
        void onFailure(String message);
    }

}
