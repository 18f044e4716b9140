/*
 * Thin wrappers over android.util.Log that prefix every tag, so the tag "AudioRecorder" logs as
 * "Feedback.AudioRecorder".
 */
package app.feedback;

import android.util.Log;

/**
 * The feedback screen's log, written to the platform log under "Feedback.<tag>".
 */
public class Logger {

    private static String tag(String tag) {
        return "Feedback." + tag;
    }

    /**
     * Same as error(tag, msg): both log at error level.
     */
    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), msg);
    }

    /**
     * Passes the Throwable on so that its stack trace is logged too.
     */
    public static void error(String tag, String msg, Throwable error) {
        Log.e(tag(tag), msg, error);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), msg);
    }
}
