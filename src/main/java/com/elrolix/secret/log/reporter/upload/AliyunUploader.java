package com.elrolix.secret.log.reporter.upload;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.log.reporter.model.LogContent;
import com.elrolix.secret.log.reporter.model.LogGroup;
import com.elrolix.secret.log.reporter.model.LogRecord;
import com.elrolix.secret.log.reporter.upload2.LogUploader;
import com.elrolix.secret.log.reporter.upload.credential.BasicCredentials;
import com.elrolix.secret.log.reporter.util.PublicIpFetcher;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Sends records as one log group tagged with the device id and public IP, and blocks the caller
 * until the upload ends.
 */
public class AliyunUploader implements LogUploader {

    private static LogClient client;

    @Override
    public void upload(final List<LogRecord> records, final LogUploader.UploadCallback callback) {
        // Returns without calling the callback when there is nothing to send.
        if (records == null || records.size() == 0) {
            Logger.debug("there is no log to upload to ALiYun");
            return;
        }

        Logger.verbose("Start report log, list:" + records.toString() + ", size:" + records.size());

        Logger.debug("Start report log, size:" + records.size());
        // Success, failure and the synchronous exception path each count this down once, so await
        // below returns.
        final CountDownLatch latch = new CountDownLatch(1);

        PublicIpFetcher.fetchPublicIp(new PublicIpFetcher.IpCallback() {
            @Override
            public void onResult(String ip) {
                LogGroup logGroup = new LogGroup(AppHelper.getDeviceId(ServiceRegistry.getContext()), ip);

                for (LogRecord record : records) {
                    logGroup.addLog(new LogContent(record));
                }

                try {
                    PutLogRequest publicPutLogRequest =
                            new PutLogRequest(UploadConfig.project, UploadConfig.logStore, logGroup);

                    getClient().asyncPutLog(publicPutLogRequest, new com.elrolix.secret.log.reporter.upload.UploadCallback<PutLogRequest, PutLogResponse>() {
                        @Override
                        public void onSuccess(PutLogRequest request, PutLogResponse result) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onFailure(PutLogRequest request, UploadException ex) {
                            if (callback != null) {
                                callback.onFailure(ex.getErrorMessage());
                            }
                            latch.countDown();
                        }
                    });
                } catch (UploadException e) {
                    // The callback is not notified on this path; only the latch is released.
                    Logger.error2("Upload log to AliYun error", e);
                    latch.countDown();
                }

            }
        });

        // Block until the asynchronous upload has finished.
        try {
            latch.await();
        } catch (InterruptedException e) {
        }
    }


    /**
     * Builds the static client from UploadConfig on first use; later config changes are not picked
     * up.
     */
    private synchronized LogClient getClient() {
        if (client == null) {
            BasicCredentials credentialProvider = new BasicCredentials(UploadConfig.accessKeyId, UploadConfig.accessKeySecret);
            client = new LogClient(UploadConfig.endpoint, credentialProvider);
        }
        return client;
    }
}
