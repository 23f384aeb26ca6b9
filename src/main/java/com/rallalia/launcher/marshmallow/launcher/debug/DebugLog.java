package com.rallalia.launcher.marshmallow.launcher.debug;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Writes the app's log to a file while the user has opted in to help debugging: a logcat process
 * copies the log into debug_log.txt in the app's external files directory (the internal one when
 * there is no external storage), rotating it at 1 MB.
 */
public final class DebugLog {
    private static Process logcat;
    private static File logFile;

    private DebugLog() {
    }

    public static synchronized boolean isStarted() {
        return logcat != null;
    }

    /**
     * Does nothing when already started; throws when logcat cannot be run.
     */
    public static synchronized void start(Context context) throws IOException {
        if (logcat != null) {
            return;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        logFile = new File(dir, "debug_log.txt");
        logcat = new ProcessBuilder("logcat", "-v", "time", "-f", logFile.getAbsolutePath(),
                "-r", "1024", "-n", "1").redirectErrorStream(true).start();
    }

    /** The log file while logging runs, else null. */
    public static synchronized String getLogFilePath() {
        return logcat == null ? null : logFile.getAbsolutePath();
    }
}
