package de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.ISingletonRemoteDownloadTask;

import java.util.Date;

/**
 * A one-off vehicle unit download of the days start to end; only one is queued at a time.
 */
public class SingletonVehicleRemoteDownloadTask extends VehicleRemoteDownloadTask implements ISingletonRemoteDownloadTask {

	private static final long serialVersionUID = 1L;

	public SingletonVehicleRemoteDownloadTask(Date scheduledTime, Date start, Date end, boolean sendFile) {
		super(scheduledTime, start, end, sendFile);
	}
}
