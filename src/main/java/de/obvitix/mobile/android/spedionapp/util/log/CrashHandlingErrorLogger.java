package de.obvitix.mobile.android.spedionapp.util.log;

import de.obvitix.mobile.fms.apapter.cangine.channels.IErrorLogger;

/**
 * Error logger for the Cangine protocol: errors go to the log, critical ones also to the crash
 * handler.
 */
public class CrashHandlingErrorLogger implements IErrorLogger {

    @Override
    public void logError(String message) {
        LogEx.e(message);
    }

    @Override
    public void logCriticalError(Throwable t) {
        LogEx.e(t);
        CrashHandler.getInstance().logException(t);
    }
}
