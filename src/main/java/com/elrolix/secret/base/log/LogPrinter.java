/*
 * Logging contract with plain, throwable and varargs overloads at verbose, debug, info, warn and
 * error levels, most of them doubled by a "2" variant; implementations decide where each message
 * goes.
 */
package com.elrolix.secret.base.log;

/**
 * generic interface of Log handling
 */
public interface LogPrinter {

    void verbose(String msg);
    void error(String msg, Throwable tr);
    void error(String msg, Throwable tr, Object... data);
    /**
     * Overloads taking Object... expect the data as alternating key and value entries, which is
     * how the Logcat implementation formats them.
     */
    void debug(String msg, Object... data);
    void debug(String msg);
    void error2(String msg, Throwable tr);
    void error2(String msg, Throwable tr, Object... data);
    void debug2(String msg, Object... data);
    void debug2(String msg);
    void info(String msg, Object... data);
    void info(String msg);
    void warn(String msg, Object... data);
    void warn(String msg);
    void error(String msg, Object... data);
    void error(String msg);
    void info2(String msg, Object... data);
    void info2(String msg);
    void warn2(String msg, Object... data);
    void warn2(String msg);
    void error2(String msg, Object... data);
    void error2(String msg);
}
