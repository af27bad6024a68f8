package de.obvitix.mobile.android.spedionapp.service.dtoc;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEventListener;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;

/**
 * Downloads tachograph files by its task list, either itself (Cangine adapter) or by taking the
 * files a box has downloaded (TruckBox, Openmatic), and hands them to its listeners.
 */
public interface IRemoteDownloadManager extends IServiceWorker {

	void addNewTask(IRemoteDownloadTask remoteDownloadTask);

	void clearTaskList();

	/**
	 * Empties the task list and loads the periodic tasks of the server definition again.
	 */
	void clearTaskListAndReloadPeriodicTasks(String reason);

	DtcoRemoteDownloadStateInfo getStateInfo();

	String printTaskList();

	void register(IDtcoRemoteDownloadFinishedListener listener);

	void unRegister(IDtcoRemoteDownloadFinishedListener listener);

	void register(IDtcoStateEventListener listener);

	void unRegister(IDtcoStateEventListener listener);
}
