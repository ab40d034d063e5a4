package com.elrolix.secret.log.reporter.upload;

import com.elrolix.secret.log.reporter.model.LogGroup;

/**
 * Target project and store, plus the log group to send. The content type defaults to JSON.
 */
public class PutLogRequest extends BaseRequest {
    public String project;
    public String logStore;
    public String contentType = UploadConfig.CONTENT_TYPE_JSON;
    public LogGroup logGroup;

    public PutLogRequest(String project, String logStore, LogGroup loggroup) {
        super();
        this.project = project;
        this.logStore = logStore;
        this.logGroup = loggroup;

    }
}
