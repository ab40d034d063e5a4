package com.elrolix.secret.log.reporter.upload;

/**
 * Common supertype bounding the request types of UploadCallback and RequestContext.
 */
public class BaseRequest {
}
