package com.elrolix.secret.log.reporter.upload;

/**
 * Mutable fields are read when the shared LogClient is first built, so later changes to the
 * endpoint or keys do not reach it.
 */
public final class UploadConfig {

    public static final int MAX_CONNECTIONS = 5;
    public static final int MAX_RETRY_COUNT = 2;

    public static final String SIGNATURE_METHOD = "hmac-sha1";
    public static final String API_VERSION = "0.4.0";
    public static final String CLIENT_VERSION = "0.6.0";

    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String COMPRESS_TYPE_DEFLATE = "deflate";

    public static String accessKeyId = "YOUR_ACCESS_KEY_ID";
    public static String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";

    public static String endpoint = "cn-hangzhou.log.aliyuncs.com";

    public static String project = "YOUR_LOG_PROJECT";

    public static String logStore = "YOUR_LOG_STORE";

}
