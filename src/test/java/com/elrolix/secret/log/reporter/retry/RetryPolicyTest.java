/*
 * Plain JUnit test of RetryPolicy.shouldRetry with a limit of 2. A 400 error not marked retryable
 * is refused. An error marked retryable is retried at attempt 0 but refused at attempt 2, once the
 * count reaches the limit.
 */
package com.elrolix.secret.log.reporter.retry;

import static org.junit.Assert.assertEquals;

import com.elrolix.secret.log.reporter.upload.UploadException;

import java.io.IOException;

import org.junit.Test;

public class RetryPolicyTest {

    @Test
    public void onlyRetryableErrorsAreRetried() {
        RetryPolicy policy = new RetryPolicy(2);
        UploadException badRequest = new UploadException("InvalidContentMD5", "bad body", "req-1");
        badRequest.statusCode = 400;
        UploadException network = new UploadException("NetworkError", "reset", new IOException("reset"), "");
        network.retryable = true;

        assertEquals(RetryType.RetryTypeShouldNotRetry, policy.shouldRetry(badRequest, 0));
        assertEquals(RetryType.RetryTypeShouldRetry, policy.shouldRetry(network, 0));
        assertEquals(RetryType.RetryTypeShouldNotRetry, policy.shouldRetry(network, 2));
    }
}
