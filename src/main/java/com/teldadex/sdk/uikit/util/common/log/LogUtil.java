package com.teldadex.sdk.uikit.util.common.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The UI kit's log: writes to logcat and, after {@link #init(String, int)}, also appends each
 * line at or above the set level to "uikit.log" in the given directory.
 */
public class LogUtil {

    private static final String FILE_NAME = "uikit.log";

    private static String logDir;
    private static int level = Log.VERBOSE;

    /**
     * @param dir   directory of the log file (null: logcat only)
     * @param level lowest android.util.Log level that is logged (e.g. Log.DEBUG = 3)
     */
    public static void init(String dir, int level) {
        LogUtil.logDir = dir;
        LogUtil.level = level;
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable e) {
        write(Log.ERROR, tag, msg, e);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable e) {
        write(Log.ERROR, tag, msg, e);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable e) {
        write(Log.ERROR, tag, msg, e);
    }

    private static void write(int priority, String tag, String msg, Throwable e) {
        if (priority < level) {
            return;
        }
        String text = e == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(e);
        Log.println(priority, tag, text);
        if (logDir == null) {
            return;
        }
        synchronized (LogUtil.class) {
            File dir = new File(logDir);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            try (FileWriter writer = new FileWriter(new File(dir, FILE_NAME), true)) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
                writer.write(time + " " + tag + ": " + text + "\n");
            } catch (IOException ignored) {
                // the logcat line is already out
            }
        }
    }
}
