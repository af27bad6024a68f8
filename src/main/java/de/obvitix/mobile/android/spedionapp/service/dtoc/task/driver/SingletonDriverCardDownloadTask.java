package de.obvitix.mobile.android.spedionapp.service.dtoc.task.driver;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.ISingletonRemoteDownloadTask;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

import java.util.Date;

/**
 * A one-off driver card download, e.g. requested by a task job; only one is queued at a time.
 */
public class SingletonDriverCardDownloadTask extends DriverCardRemoteDownloadTask implements ISingletonRemoteDownloadTask {

	private static final long serialVersionUID = 1L;

	/**
	 * What requested the download, for the log.
	 */
	private final String requestedTaskType;

	public SingletonDriverCardDownloadTask(Date scheduledTime, DtcoDriverSlot slot, boolean sendFile, String requestedTaskType) {
		super(scheduledTime, slot, sendFile);
		this.requestedTaskType = requestedTaskType;
	}

	@Override
	public String toString() {
		return "SingletonDriverCardDownloadTask(" + getInfoString() + ";Slot=" + getDriverSlot() + ";RequestedBy=" + requestedTaskType + ")";
	}
}
