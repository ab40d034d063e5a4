package com.elrolix.secret.log.reporter.upload;

public class UploadException extends Exception {

    private static final long serialVersionUID = -3451945810203597732L;

    /**
     * Not retryable by default; statusCode stays -1111 unless the thrower assigns it.
     */
    public Boolean retryable = false;

    private String requestId;

    private String errorCode;

    public int statusCode = -1111;

    public UploadException(String errCode, String errMsg, String requestId) {
        super(errMsg);
        this.errorCode = errCode;
        this.requestId = requestId;
    }

    public UploadException(String errCode, String errMsg, Throwable cause, String requestId) {
        super(errMsg, cause);
        this.errorCode = errCode;
        this.requestId = requestId;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Same as getMessage; it is empty when raised from UploadTask.getResult.
     */
    public String getErrorMessage() {
        return super.getMessage();
    }

    public String getRequestId() {
        return this.requestId;
    }
}
