package de.obvitix.mobile.android.spedionapp.service.dtoc.task;

/**
 * Told by the RemoteDownloadTaskList when a task was added or the list was cleared.
 */
public interface INewRemoteDownloadTaskListener {

	void newTaskAvailable();
}
