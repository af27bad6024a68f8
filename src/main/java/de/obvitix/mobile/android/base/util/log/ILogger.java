package de.obvitix.mobile.android.base.util.log;

/**
 * Receives the log lines of a component that writes its own log (e.g. a download log file).
 */
public interface ILogger {
    void log(String message);
}
