package de.obvitix.mobile.android.spedionapp.util.log;

/**
 * The app's one crash handler, reporting to Sentry. initializeCrashHandler is called once by the
 * Application; before that the reporting calls do nothing.
 */
public class CrashHandler extends SentryCrashHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }
}
