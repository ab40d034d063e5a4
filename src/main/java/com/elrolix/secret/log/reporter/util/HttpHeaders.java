/*
 * Holds standard HTTP header names as string constants, so every caller uses the same spelling for
 * each header.
 */
package com.elrolix.secret.log.reporter.util;

/**
 * HTTP header的常量
 *
 */
public class HttpHeaders {

    public static final String CONTENT_TYPE = "Content-Type";

    public static final String CONTENT_MD5 = "Content-MD5";

    public static final String CONTENT_LENGTH = "Content-Length";

    public static final String AUTHORIZATION = "Authorization";

    public static final String USER_AGENT = "User-Agent";

    public static final String DATE = "Date";

    public static final String HOST = "Host";
}
