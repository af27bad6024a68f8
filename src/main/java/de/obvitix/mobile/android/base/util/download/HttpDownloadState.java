package de.obvitix.mobile.android.base.util.download;

/**
 * State of a download, mapped from the Android DownloadManager's status values.
 */
public enum HttpDownloadState {
    PENDING,
    RUNNING,
    PAUSE,
    SUCCESSFUL,
    FAILED,
    UNKNOWN
}
