/*
 * Enumerates the six HTTP request methods as constants.
 */
package com.elrolix.secret.log.reporter.method;

/**
 * HTTP方法请求枚举
 *
 */
public enum HttpMethod {
    DELETE, GET, HEAD, POST, PUT, OPTIONS,
}
