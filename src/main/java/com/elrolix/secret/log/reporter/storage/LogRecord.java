package com.elrolix.secret.log.reporter.storage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * A stored row wrapping a model log; both setters keep the parsed log and its JSON bytes in step.
 */
public class LogRecord {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Kind {
    }

    /**
     * Report policy values. POLICY_NONE also means "any policy" when counting records.
     */
    public static final int POLICY_NONE = 0;
    public static final int POLICY_IMMEDIATE = 2;
    public static final int POLICY_BATCH = 1;

    private long id;
    private int reportPolicy;
    private com.elrolix.secret.log.reporter.model.LogRecord log;
    private byte[] logBytes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getReportPolicy() {
        return reportPolicy;
    }

    public void setReportPolicy(int reportPolicy) {
        this.reportPolicy = reportPolicy;
    }

    public com.elrolix.secret.log.reporter.model.LogRecord getLog() {
        return log;
    }

    public byte[] getLogBytes() {
        return logBytes;
    }

    /**
     * Parses the bytes as JSON using the platform default charset, so they must hold one complete
     * JSON log.
     */
    public void setLogBytes(byte[] bodyBytes) {
        this.logBytes = bodyBytes;
        this.log = com.elrolix.secret.log.reporter.model.LogRecord.fromJson(new String(bodyBytes));
    }

    /**
     * body must be non-null; its JSON form becomes the stored bytes.
     */
    public void setLog(com.elrolix.secret.log.reporter.model.LogRecord body) {
        this.log = body;
        this.logBytes = body.toJsonString().getBytes();
    }

    @Override
    public String toString() {
        return "LogRecord{" +
                "id=" + id +
                ", reportPolicy=" + reportPolicy +
                ", log=" + log +
                ", logBytes=" + Arrays.toString(logBytes) +
                '}';
    }
}
