/*
 * Decides whether a failed upload should be retried, based on the exception and the number of
 * attempts made so far. The time-skew value of RetryType is never returned here.
 */
package com.elrolix.secret.log.reporter.retry;

import com.elrolix.secret.log.reporter.upload.UploadException;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

/**
 * 【重试策略】
 *
 */
public class RetryPolicy {

    private int maxRetries = 2;

    public RetryPolicy(int maxRetries) {
        setMaxRetries(maxRetries);
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * 是否应该重试
     *
     * @param exception  异常
     * @param retryCount 重试次数
     * @return 重试类型
     */
    public RetryType shouldRetry(UploadException exception, int retryCount) {
        // The limit is checked first: with maxRetries 2 and retryCount 2, even a 5xx error is not
        // retried.
        if (exception == null || retryCount >= maxRetries) {
            return RetryType.RetryTypeShouldNotRetry;
        }

        if (!exception.retryable) {
            return RetryType.RetryTypeShouldNotRetry;
        }

        exception.getErrorCode();
        exception.getErrorMessage();

        // Any status of 500 or more is retried, whatever the cause.
        if (exception.statusCode >= 500) {
            return RetryType.RetryTypeShouldRetry;
        }
        Exception cause = (Exception) exception.getCause();
        // Interruptions other than socket timeouts, and invalid arguments, are final. Any other
        // cause, including no cause, leads to a retry.
        if (cause instanceof InterruptedIOException
                && !(cause instanceof SocketTimeoutException)) {
            return RetryType.RetryTypeShouldNotRetry;
        } else if (cause instanceof IllegalArgumentException) {
            return RetryType.RetryTypeShouldNotRetry;
        }
        return RetryType.RetryTypeShouldRetry;

    }
}
