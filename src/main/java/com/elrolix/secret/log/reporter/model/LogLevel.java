package com.elrolix.secret.log.reporter.model;

/**
 * 日志级别
 *
 */
public enum LogLevel {
    /**
     * 调试
     */
    DEBUG("debug"),
    /**
     * 信息
     */
    INFO("info"),
    /**
     * 警告
     */
    WARN("warn"),
    /**
     * 错误
     */
    ERROR("error");


    /**
     * The label is what toJsonString writes and fromLabel reads back, so changing it stops earlier
     * JSON from mapping to the same level.
     */
    LogLevel(String label) {
        this.label = label;
    }

    /**
     * get label string
     *
     * @return a string that represents the label of the Level
     */
    public String getLabel() {
        return label;
    }

    /**
     * get string representation of the log level
     *
     * @return the string representation of the log level.
     */
    @Override
    public String toString() {
        return getLabel();
    }

    /**
     * Get LogLevel from label string.
     * If no Level matches the label string, return DEBUG.
     *
     * @param label level label
     * @return Level which matches the label.
     */
    public static LogLevel fromLabel(String label) {
        // Matching ignores case. Null, empty or unknown labels map to DEBUG, so fromJson never
        // produces a null level.
        if ("debug".equalsIgnoreCase(label))
            return DEBUG;
        else if ("info".equalsIgnoreCase(label))
            return INFO;
        else if ("warn".equalsIgnoreCase(label))
            return WARN;
        else if ("error".equalsIgnoreCase(label))
            return ERROR;
        else
            return DEBUG;
    }

    private String label;
}
