/*
 * Static logging facade that forwards every call to one shared LogPrinter, which is the Logcat
 * printer by default; setPrinter swaps the target for all later calls across the app. Almost every
 * method passes its arguments through unchanged. The exception is debug with a Throwable, which
 * turns the throwable into text and adds it to the message.
 */
package com.elrolix.secret.base.log;

public class Logger {

    private Logger() {
    }

    /**
     * Starts as a LogcatPrinter, so logging works before any setPrinter call; passing null to
     * setPrinter makes every later log call throw NullPointerException.
     */
    private static LogPrinter printer = new LogcatPrinter();

    public static void setPrinter(LogPrinter logPrinter) {
        printer = logPrinter;
    }

    public static void verbose(String msg) {
        printer.verbose(msg);
    }

    public static void debug(String msg, Object... data) {
        printer.debug(msg, data);
    }

    /**
     * A throwable is not a key/value pair, so it gets its own overload instead of the varargs one.
     */
    public static void debug(String msg, Throwable tr) {
        // The throwable becomes text through its toString, which gives the class name and message
        // but no stack trace, for example "load failed: java.io.IOException: timeout".
        printer.debug(msg + ": " + tr);
    }

    public static void error(String msg, Throwable tr) {
        // The throwable stays a separate argument here, so the printer can log its stack trace
        // next to the message.
        printer.error(msg, tr);
    }

    public static void error(String msg, Throwable tr, Object... data) {
        // The data must still alternate String keys and values, because the printer formats them
        // as pairs.
        printer.error(msg, tr, data);
    }

    public static void debug(String msg) {
        printer.debug(msg);
    }

    public static void debug2(String msg, Object... data) {
        printer.debug2(msg, data);
    }

    public static void error2(String msg, Throwable tr) {
        printer.error2(msg, tr);
    }

    public static void error2(String msg, Throwable tr, Object... data) {
        printer.error2(msg, tr, data);
    }

    public static void debug2(String msg) {
        printer.debug2(msg);
    }

    public static void info(String msg, Object... data) {
        printer.info(msg, data);
    }

    public static void info(String msg) {
        printer.info(msg);
    }

    public static void info2(String msg, Object... data) {
        printer.info2(msg, data);
    }

    public static void info2(String msg) {
        printer.info2(msg);
    }

    public static void warn(String msg, Object... data) {
        printer.warn(msg, data);
    }

    public static void warn(String msg) {
        printer.warn(msg);
    }

    public static void warn2(String msg, Object... data) {
        printer.warn2(msg, data);
    }

    public static void warn2(String msg) {
        printer.warn2(msg);
    }

    public static void error(String msg, Object... data) {
        printer.error(msg, data);
    }

    public static void error(String msg) {
        printer.error(msg);
    }

    public static void error2(String msg, Object... data) {
        printer.error2(msg, data);
    }

    public static void error2(String msg) {
        printer.error2(msg);
    }

}
