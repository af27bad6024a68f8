package de.obvitix.mobile.android.base.util.log;

/**
 * Names an event that AbstractCrashHandler.withMaxSendInterval sends at most once per interval.
 */
public interface IMaxSendIntervalLogTag {
}
