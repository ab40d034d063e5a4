package com.elrolix.secret.log.reporter.upload;

import com.elrolix.secret.log.reporter.util.HttpHeaders;

/**
 * Header names sent with log service requests, on top of the standard HTTP headers.
 */
public class LogHeaders extends HttpHeaders {

    public static final String HEADER_REQUEST_ID = "x-log-requestid";

    public static final String HEADER_API_VERSION = "x-log-apiversion";

    public static final String HEADER_BODY_RAW_SIZE = "x-log-bodyrawsize";

    public static final String HEADER_COMPRESS_TYPE = "x-log-compresstype";

    public static final String HEADER_SIGNATURE_METHOD = "x-log-signaturemethod";

    public static final String HEADER_SECURITY_TOKEN = "x-acs-security-token";
}
