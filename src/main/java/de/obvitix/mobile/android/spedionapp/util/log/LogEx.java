package de.obvitix.mobile.android.spedionapp.util.log;

/**
 * The app's log. Every call goes straight to the logger (an AndroidLogger writing errors also to
 * the Error.txt log file). Each method calls the logger directly, so the logger sees the same call
 * depth from every method and can name the calling class (AndroidLogger.getTag).
 */
public class LogEx {

    private static Logger logger = new AndroidLogger(true);

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void v(String msg) {
        logger.v(msg);
    }

    public static void v(String msg, Throwable tr) {
        logger.v(msg, tr);
    }

    public static void d(String msg) {
        logger.d(msg);
    }

    public static void i(String msg) {
        logger.i(msg);
    }

    public static void i(String msg, Throwable tr) {
        logger.i(msg, tr);
    }

    public static void w(String msg) {
        logger.w(msg);
    }

    public static void w(String msg, Throwable tr) {
        logger.w(msg, tr);
    }

    public static void e(String msg) {
        logger.e(msg);
    }

    /**
     * Logs the throwable's class and message with its stack trace.
     */
    public static void e(Throwable tr) {
        logger.e(String.valueOf(tr), tr);
    }

    public static void e(String msg, Throwable tr) {
        logger.e(msg, tr);
    }

    /**
     * An "ultra bad error": written to its own file UltraBadError.txt.
     */
    public static void ube(String msg, Throwable tr) {
        logger.ube(msg, tr);
    }
}
