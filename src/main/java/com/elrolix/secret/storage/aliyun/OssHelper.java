/*
 * Wraps the Alibaba OSS SDK for AliYunStorage. One OSSClient per endpoint is created lazily and
 * cached. Each client gets credentials from an STS URL built from config, the device id and the
 * endpoint. Every operation blocks its caller until it finishes, logs any failure and turns it
 * into null or false. A successful upload returns a map of endPoint, bucketName and objectKey, the
 * same keys that download and delete later read.
 */
package com.elrolix.secret.storage.aliyun;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.FileUtils;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.AppConfig;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class OssHelper {

    private static final String STS_URL = "https://api.vault-app.example/sts";

    /**
     * This map is shared by all callers and keyed by the exact endpoint string, so endpoints that
     * differ only in their text get separate clients.
     */
    private static Map<String,OSSClient> clients = new ConcurrentHashMap<>();

    /**
     * Double-checked creation. The first check, made without a lock, keeps cached lookups cheap.
     * The second check, made under the class lock, makes sure two threads asking for the same new
     * endpoint build only one client.
     */
    private static OSSClient getClient(String endpoint) {
        if(clients.get(endpoint) == null) {
            synchronized (OssHelper.class) {
                if(clients.get(endpoint) == null) {
                    OSSClient client = OssHelper.createClient(endpoint);
                    clients.put(endpoint, client);
                }
            }
        }
        return clients.get(endpoint);
    }

    private OssHelper() {

    }

    public static Map<String, Object> uploadObject(String endPoint, String bucketName, String filePathName,
                                               String fileKey) {
        PutObjectRequest put = new PutObjectRequest(bucketName, fileKey, filePathName);
        try {
            OSSClient client = getClient(endPoint);
            // Only status 200 counts as success. Any other status code, or any exception, returns
            // null.
            if(client.putObject(put).getStatusCode() == 200) {
                return buildResult(endPoint, bucketName, fileKey);
            }
        } catch (Exception e) {
            Logger.error2("error when upload file", "error", e.getMessage());
        }
        return null;
    }

    public static Map<String, Object> uploadResumable(String endPoint, String bucketName, String filePathName,
            String fileKey) {
        ResumableUploadRequest request = new ResumableUploadRequest(bucketName, fileKey, filePathName);
        // 设置可选参数，
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                logProgress(request, currentSize, totalSize);
            }

            public void logProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                Logger.debug("upload by fragment, currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // A one-element array lets the anonymous callback set the flag, because captured locals
        // must be final. The flag stays false if the upload fails.
        final boolean[] uploadSuccess = {false};
        OSSAsyncTask task = getClient(endPoint).asyncResumableUpload(request
                , new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        onUploadSuccess(request, result);
                    }

                    @Override
                    public void onFailure(ResumableUploadRequest request,
                                                          ClientException clientException,
                                          ServiceException serviceException) {
                        onUploadFailure(request, clientException, serviceException);
                    }

                    public void onUploadSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        uploadSuccess[0] = true;
                        Logger.debug("upload file by fragment success");
                    }

                    public void onUploadFailure(ResumableUploadRequest request,
                                                                ClientException clientException,
                                                                ServiceException serviceException) {
                        Logger.error2("upload file by fragment error", serviceException);
                    }
                });
        // Waits for the asynchronous resumable upload, which makes this method synchronous. The
        // flag is read only after the wait ends.
        task.waitUntilFinished();
        return uploadSuccess[0] ? buildResult(endPoint, bucketName, fileKey) : null;
    }

    public static boolean downloadObject(Context context, String endPoint, String bucketName,
            String fileKey, String targetFilePathName) {
        GetObjectRequest get = new GetObjectRequest(bucketName, fileKey);
        try {
            OSSClient client = getClient(endPoint);
            GetObjectResult result = client.getObject(get);
            InputStream objectContent = result.getObjectContent();
            // Streams the object body straight into the target file. Any Throwable, including one
            // raised partway through the copy, makes the method return false.
            FileUtils.copyStreamToFile(new File(targetFilePathName), objectContent);
            return true;
        } catch (Throwable ex) {
            Logger.error2("download file error", "error", ex.getMessage());
        }
        return false;
    }

    public static boolean deleteObject(Context context, String endPoint, String bucketName,
            String fileKey) {
        DeleteObjectRequest delete = new DeleteObjectRequest(bucketName, fileKey);
        try {
            OSSClient client = getClient(endPoint);
            DeleteObjectResult result = client.deleteObject(delete);
            // Integer division maps every code from 200 to 299 to 2, so any 2xx counts as success.
            // For example, 404 / 100 = 4, which fails.
            return result.getStatusCode() / 100 == 2; // 200 or 204
        } catch (Throwable ex) {
            Logger.error2("delete server file error", "error", ex.getMessage());
        }
        return false;
    }

    private static Map<String, Object> buildResult(String endPoint, String bucketName, String fileKey) {
        Map<String,Object> result = new HashMap<>();
        result.put("endPoint", endPoint);
        result.put("bucketName", bucketName);
        result.put("objectKey", fileKey);
        return result;
    }

    /**
     * Called only from getClient while the class lock is held, so it runs once per cached
     * endpoint. The credential provider is tied to this endpoint through the STS URL.
     */
    private static OSSClient createClient(String endPoint) {
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(stsUrl(endPoint));
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000); // 连接超时
        conf.setSocketTimeout(15000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSClient client = new OSSClient(ServiceRegistry.getContext(), endPoint, credentialProvider, conf);
        return client;
    }

    private static String stsUrl(String endPoint) {
        String deviceId = AppHelper.getDeviceId(ServiceRegistry.getContext());
        String deviceId4Url = !TextUtils.isEmpty(deviceId) ? deviceId.replaceAll("-", "") : deviceId;
        return AppConfig.getDynamicConfig(ServiceRegistry.getContext(), OssHelper.STS_URL, "aliyun", "stsUrl") + "?deviceId=" + deviceId4Url + "&endPoint="
                + endPoint.replaceAll("http://", "");
    }
}
