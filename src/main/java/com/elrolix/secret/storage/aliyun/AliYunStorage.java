/*
 * Implements CloudStorage on top of OssHelper. Before uploading, it checks that the user is logged
 * in and that the file exists. It builds the object key from the device id plus an encoded vault
 * and file name, then chooses a whole or resumable upload based on file size. OssHelper's map of
 * endpoint, bucket and key becomes the target's params. download and delete read those three keys
 * back. download turns the key into a local path inside the download directory and refuses any
 * path that resolves outside it.
 */
package com.elrolix.secret.storage.aliyun;

import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.AppConfig;
import com.elrolix.secret.common.utils.CodecUtils;
import com.elrolix.secret.resource.lib.R;
import com.elrolix.secret.storage.CloudStorage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AliYunStorage implements CloudStorage {

    private static final String DEFAULT_ENDPOINT = "http://oss-cn-hangzhou.aliyuncs.com";
    private static final String DEFAULT_BUCKET = "user-data-android";

    @Override
    public StorageTarget upload(Context context, String filePathName, Map<String, String> metaData) {
        // Uploading requires a logged-in user. As with every other failure in upload, the result
        // here is null.
        if(!ServiceRegistry.getLogin().isLoggedIn(context)) {
            Logger.error2("ignore upload file because not login");
            return null;
        }

        File file = new File(filePathName);
        if(!file.exists()) {
            Logger.error2("file is not exist when upload");
            return null;
        }

        //保险库的名字
        String vaultName = "default";
        // If metaData has no vaultName entry, the file goes under the "default" vault, so the
        // encoded name is "default" followed by the separator and the file name.
        if(metaData != null && metaData.containsKey("vaultName")) {
            vaultName = metaData.get("vaultName");
        }
        String endPoint = endpoint();
        String bucketName = bucketName();
        // Only the file's name is used, not its directory. Two files with the same name in the
        // same vault on the same device therefore get the same object key.
        String objectKey = remoteKey(context, new File(filePathName), vaultName);

        //超过5M使用分片上传
        if(file.length() > (1024 * 1024 * 5)) {
            // Files strictly larger than 5 MiB (5,242,880 bytes) take the resumable path. A file
            // of exactly 5,242,880 bytes still goes through uploadWhole.
            return uploadFragment(context, filePathName, endPoint, bucketName, objectKey);
        }

        //不超过5M使用整体上传
        return uploadWhole(context, filePathName, endPoint, bucketName, objectKey);
    }

    private StorageTarget uploadWhole(Context context, String filePathName, String endPoint,
            String bucketName, String objectKey) {
        Logger.debug("upload file by whole upload type");

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("uploadType", "whole");
        // The analytics event is logged before the transfer begins, so it is recorded even if the
        // upload then fails.
        EventLogger.logEvent(context.getString(R.string.flurry_cloud_100_upload), eventParams);

        Map<String, Object> ossTarget = OssHelper.uploadObject(endPoint, bucketName, filePathName,
                objectKey);
        if (ossTarget == null) {
            return null;
        }
        // Storing providerName in the target means StorageFactory.create(providerName) can later
        // return a matching storage for download or delete.
        StorageTarget target = new StorageTarget(CloudStorage.providerName);
        target.params = ossTarget;
        return target;
    }

    private StorageTarget uploadFragment(Context context, String filePathName, String endPoint,
            String bucketName, String objectKey) {
        Logger.debug("upload file by fragment upload type");

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("uploadType", "fragment");
        EventLogger.logEvent(context.getString(R.string.flurry_cloud_100_upload), eventParams);

        Map<String, Object> ossTarget = OssHelper.uploadResumable(endPoint, bucketName,
                filePathName, objectKey);
        if (ossTarget == null) {
            return null;
        }
        StorageTarget target = new StorageTarget(CloudStorage.providerName);
        target.params = ossTarget;
        return target;
    }

    @Override
    public File download(Context context, Map<String, Object> params) {
        // Each value is turned into a string with "" +, so a missing key becomes the text "null"
        // instead of throwing an error.
        String endPoint = ""+params.get("endPoint");
        String bucketName = ""+params.get("bucketName");
        String objectKey = ""+params.get("objectKey");
        String targetFilePathName = localPathOf(objectKey);
        // The local file name comes from the object key, so the final path is checked against the
        // download directory before OssHelper writes anything.
        if(!isInDownloadDir(targetFilePathName)) {
            Logger.error("cant download vault item file, target path outside download dir");
            return null;
        }
        boolean result = OssHelper.downloadObject(context, endPoint, bucketName, objectKey,
                targetFilePathName);

        File file = new File(targetFilePathName);
        if(result && file.exists()) {
            Logger.debug("download vault item file complete, target file path:" + targetFilePathName);
        } else {
            Logger.error("cant download vault item file, result:" + result
                    + "fileStatus:" + file.exists());
        }

        // Success needs both a true result and the file existing on disk. If either is missing,
        // the method returns null.
        if(!result || !file.exists()) {
            return null;
        }
        return file;
    }

    @Override
    public boolean delete(Context context, Map<String, Object> params) {
        String endPoint = ""+params.get("endPoint");
        String bucketName = ""+params.get("bucketName");
        String objectKey = ""+params.get("objectKey");
        boolean success = OssHelper.deleteObject(context, endPoint, bucketName, objectKey);
        Logger.debug(
                "delete file from server " + (success ? "success" : "fail"));
        return success;
    }

    /**
     * Reverses remoteKey. For a key of the form deviceId/encoded, it decodes the part after the
     * first slash back into vault/file, so the file ends up at downloadDir/vault/file. A key with
     * no slash, or a slash at index 0, is used as it is. A decode error or an empty decoded name
     * falls back to the whole key.
     */
    private static String localPathOf(String objectKey) {
        String fileName = objectKey;
        int index = fileName.indexOf("/");
        if(index > 0) {
            try {
                fileName = new String(
                        CodecUtils.decode(fileName.substring(index + 1, fileName.length())));
            } catch (Throwable e) {
                Logger.error2("parse object key error", e);
            }
        }

        if(TextUtils.isEmpty(fileName)) {
            fileName = objectKey;
        }

        return StoragePaths.getDownloadDir(ServiceRegistry.getContext()) + File.separator + fileName;
    }

    /**
     * Canonical paths resolve .. segments, so downloadDir/../x fails the check. Adding a trailing
     * separator stops a sibling such as downloadDir2 from matching downloadDir. Any IOException
     * counts as outside the directory.
     */
    private static boolean isInDownloadDir(String pathName) {
        try {
            String base = new File(String.valueOf(
                    StoragePaths.getDownloadDir(ServiceRegistry.getContext()))).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return new File(pathName).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            Logger.error2("resolve download path error", e);
            return false;
        }
    }

    /**
     * Produces deviceId/encoded, where encoded is CodecUtils applied to the bytes of vault +
     * separator + file name. For example, vault "default" and file photo.jpg encode the bytes of
     * "default/photo.jpg". localPathOf splits the key at its first slash to undo this.
     */
    private static String remoteKey(Context context, File file, String vaultName) {
        String name = vaultName + File.separator + file.getName();
        String encodedName = CodecUtils.encode(name.getBytes());
        return AppHelper.getDeviceId(context) + "/" + encodedName;
    }

    private static String endpoint() {
        return AppConfig.getDynamicConfig(ServiceRegistry.getContext(), DEFAULT_ENDPOINT, "aliyun",
                "endPoint");
    }

    private static String bucketName() {
        return AppConfig.getDynamicConfig(ServiceRegistry.getContext(), DEFAULT_BUCKET, "aliyun",
                "bucketName");
    }
}
