package com.elrolix.secret.log.reporter.retry;

/**
 * 【重试类型】 枚举
 *
 */
public enum RetryType {

    // Should not retry
    RetryTypeShouldNotRetry,

    // Should retry
    RetryTypeShouldRetry,

    // Should fix the skewed time and retry
    RetryTypeShouldFixedTimeSkewedAndRetry
}
