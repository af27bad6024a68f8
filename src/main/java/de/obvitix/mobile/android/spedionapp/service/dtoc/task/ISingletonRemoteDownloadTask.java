package de.obvitix.mobile.android.spedionapp.service.dtoc.task;

/**
 * A task of which the task list holds at most one per class.
 */
public interface ISingletonRemoteDownloadTask extends IRemoteDownloadTask {
}
