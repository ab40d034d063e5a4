/*
 * Process-wide holder that answers the upload parameters. The maximum count, the upload interval
 * and the switch state come from the current LogConfig, or from defaults when none is set. Batch
 * size, timeout, retry count and buffer size are fixed values.
 */
package com.elrolix.secret.log.reporter.config;

/**
 * 获取日志上报配置
 *
 */
public class ReporterConfig {
    // 默认阈值50条
    private static final int DEFAULT_MAX_LOG_COUNT = 50;
    // 默认批量上传大小10条
    private static final int DEFAULT_BATCH_SIZE = 10;
    // 默认时间间隔30s
    private static final int DEFAULT_UPLOAD_INTERVAL_SECONDS = 30;
    // 默认超时时间
    private static final int DEFAULT_TIMEOUT_SECONDS = 30;
    // 重试次数
    private static final int DEFAULT_RETRY_COUNT = 10;
    // 默认缓存大小
    public static final int DEFAULT_BUFFER_SIZE = 2000;

    private static final ReporterConfig INSTANCE = new ReporterConfig();
    private LogConfig config;
    /**
     * Never reassigned in this class, so getBufferSize always returns 2000.
     */
    private int bufferSize = DEFAULT_BUFFER_SIZE;

    private ReporterConfig() {
    }

    public static ReporterConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 设置当前配置
     *
     */
    public synchronized void setConfig(LogConfig config) {
        this.config = config;
    }

    /**
     * 触发日志上传最大数量
     *
     */
    public synchronized int getMaxLogCount() {
        // Once a config is set, its value is returned as is. A Builder without setMaxLogCount
        // therefore yields 0, not 50.
        return config == null ? DEFAULT_MAX_LOG_COUNT
                : config.getStrategy().uploadLogMaxCount;
    }

    /**
     * 日志上传的最小间隔
     *
     */
    public synchronized int getUploadIntervalSeconds() {
        return config == null ? DEFAULT_UPLOAD_INTERVAL_SECONDS
                : config.getStrategy().uploadMinIntervalSeconds;
    }

    /**
     * 获取批量上传大小
     *
     */
    public synchronized int getBatchSize() {
        return DEFAULT_BATCH_SIZE;
    }

    /**
     * 获取超时时间
     *
     */
    public synchronized int getTimeoutSeconds() {
        return DEFAULT_TIMEOUT_SECONDS;
    }

    /**
     * 获取失败重试次数
     *
     */
    public synchronized int getRetryCount() {
        return DEFAULT_RETRY_COUNT;
    }

    /**
     * 获取开关状态
     *
     */
    public synchronized boolean isSwitchOn() {
        // With no config this counts as on. With a config, only sdkSwitch 1 is on.
        return config == null || config.getLogSwitch().sdkSwitch == LogConfig.SWITCH_ON;
    }

    /**
     * 获取缓存大小
     *
     */
    public int getBufferSize() {
        return bufferSize;
    }

}
