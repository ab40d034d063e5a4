/*
 * Sends every LogPrinter call to Android Logcat under one fixed tag, and turns varargs key/value
 * data into a bracketed suffix on the message. Each "2" method logs exactly like its plain
 * counterpart at the same level. The class is package-private, and Logger creates it as its
 * default printer.
 */
package com.elrolix.secret.base.log;

import android.util.Log;

class LogcatPrinter implements LogPrinter {

    /**
     * Every message goes out under this single tag, so filtering Logcat by it shows all output
     * from this printer.
     */
    private static final String tag = "Calculator";

    @Override
    public void verbose(String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void debug(String msg, Object... data) {
        Log.d(tag, formatMessage(msg, data));
    }

    @Override
    public void debug2(String msg, Object... data) {
        Log.d(tag, formatMessage(msg, data));
    }

    @Override
    public void info(String msg, Object... data) {
        Log.i(tag, formatMessage(msg, data));
    }

    @Override
    public void info2(String msg, Object... data) {
        Log.i(tag, formatMessage(msg, data));
    }

    @Override
    public void warn(String msg, Object... data) {
        Log.w(tag, formatMessage(msg, data));
    }

    @Override
    public void warn2(String msg, Object... data) {
        Log.w(tag, formatMessage(msg, data));
    }

    @Override
    public void error(String msg, Object... data) {
        Log.e(tag, formatMessage(msg, data));
    }

    @Override
    public void error2(String msg, Object... data) {
        Log.e(tag, formatMessage(msg, data));
    }

    @Override
    public void debug(String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void debug2(String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void info(String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void info2(String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void warn(String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void warn2(String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void error(String msg, Throwable tr, Object... data) {
        // The data is folded into the message text, and the throwable is handed to Logcat
        // separately so its stack trace is printed as well.
        Log.e(tag, formatMessage(msg, data), tr);
    }

    @Override
    public void error2(String msg, Throwable tr, Object... data) {
        Log.e(tag, formatMessage(msg, data), tr);
    }

    @Override
    public void error(String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void error2(String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void error(String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    @Override
    public void error2(String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    // data holds key/value pairs; keys must be strings
    private String formatMessage(String msg, Object... data) {
        // With null or empty data the message passes through unchanged, so debug("x") and
        // debug("x", new Object[0]) print the same line.
        if (data == null || data.length == 0) {
            return msg;
        }

        // Example: msg "load" with data ("id", 7, "ok", true) builds "load-[id:7,ok:true," and
        // then becomes "load-[id:7,ok:true]".
        StringBuffer sb = new StringBuffer();
        sb.append(msg);
        sb.append("-[");
        for (int i = 0; i < data.length; i++) {
            // Only even positions are checked as keys, and a non-String key makes the logging call
            // itself throw IllegalArgumentException.
            if (!(data[i] instanceof String)) {
                throw new IllegalArgumentException("Key must be String type");
            }

            // i advances here and again in the loop header, so each pass consumes one key and the
            // value after it.
            sb.append(data[i++]);
            sb.append(":");
            sb.append(data[i]);
            sb.append(",");
        }

        // Cuts the comma written after the last pair, then closes the bracket.
        return sb.substring(0, sb.length() - 1) + "]";
    }
}
