/*
 * Holds the upload settings: an on/off switch and a strategy made of a maximum log count and a
 * minimum upload interval. Both are assembled through the nested Builder. ReporterConfig reads
 * them through getLogSwitch and getStrategy.
 */
package com.elrolix.secret.log.reporter.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LogConfig {
    /**
     * ReporterConfig treats only sdkSwitch == 1 as on, so 0 or any other number counts as off.
     */
    public static final int SWITCH_ON =1;
    public static final int SWITCH_OFF =0;
    private static final int DEFAULT_UPLOAD_INTERVAL_SECONDS = 30;
    /**
     * Null on a LogConfig created directly until a setter runs. Builder.build always sets both
     * this and strategy.
     */
    private LogSwitch logSwitch;
    private LogStrategy strategy;

    public LogSwitch getLogSwitch() {
        return logSwitch;
    }

    public void setLogSwitch(LogSwitch logSwitch) {
        this.logSwitch = logSwitch;
    }

    public LogStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(LogStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public String toString() {
        return "LogConfig{" +
                "logSwitch=" + logSwitch +
                ", strategy=" + strategy +
                '}';
    }

    public static class LogStrategy{
        /**
         * Left at int default 0 unless setMaxLogCount is called. ReporterConfig's default of 50
         * applies only when no LogConfig is set at all.
         */
        public int uploadLogMaxCount;
        public int uploadMinIntervalSeconds = DEFAULT_UPLOAD_INTERVAL_SECONDS;
        @Override
        public String toString() {
            return "LogStrategy{" +
                    "uploadLogMaxCount=" + uploadLogMaxCount +
                    ", uploadMinIntervalSeconds=" + uploadMinIntervalSeconds +
                    '}';
        }
    }
    public static class LogSwitch{
        /**
         * Starts on, so a built config reports on unless setSwitch changes it.
         */
        public int sdkSwitch=SWITCH_ON;

        @Override
        public String toString() {
            return "LogSwitch{" +
                    "sdkSwitch=" + sdkSwitch +
                    '}';
        }
    }

    /**
     * A marker annotation with no members, kept in class files only. It documents the 0/1 values
     * but checks no range.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface LogSwitchValue {}

    public static class Builder {
        /**
         * build passes these same objects to the LogConfig, so setter calls made on the Builder
         * after build also change that config.
         */
        private LogStrategy strategy = new LogStrategy();
        private LogSwitch logSwitch = new LogSwitch();

        /**
         * set the log upload sdk switch
         *
         * @param sdkSwitch {@link LogSwitchValue}
         */
        public Builder setSwitch(@LogSwitchValue int sdkSwitch) {
            // Not validated: any int is stored, and only 1 later reads as on.
            logSwitch.sdkSwitch = sdkSwitch;
            return this;
        }


        /**
         * The max log count for upload
         *
         */
        public Builder setMaxLogCount(int count) {
            strategy.uploadLogMaxCount = count;
            return this;
        }

        /**
         * The min interval between two uploads
         *
         */
        public Builder setUploadIntervalSeconds(int interval) {
            strategy.uploadMinIntervalSeconds = interval;
            return this;
        }
        /**
         * Build
         */
        public LogConfig build() {
            LogConfig logConfig = new LogConfig();
            logConfig.setStrategy(strategy);
            logConfig.setLogSwitch(logSwitch);
            return logConfig;
        }

    }
}
