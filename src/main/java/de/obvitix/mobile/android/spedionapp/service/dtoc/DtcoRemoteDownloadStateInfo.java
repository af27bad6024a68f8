package de.obvitix.mobile.android.spedionapp.service.dtoc;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;

import java.io.Serializable;

/**
 * State of a remote download manager for the diagnostic and workshop screens, sent
 * Java-serialized.
 */
public class DtcoRemoteDownloadStateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String currentStateName;
	public IRemoteDownloadTask currentTask;
	public int nrOfDownloadTasks;
	public boolean isEnabled;
	public String stateMachineErrorDescription;
	public String dtcoErrorDescription;

}
