package com.elrolix.secret.log.reporter.upload;

/**
 * Has no fields of its own.
 */
public class PutLogResponse extends BaseResponse {
}
