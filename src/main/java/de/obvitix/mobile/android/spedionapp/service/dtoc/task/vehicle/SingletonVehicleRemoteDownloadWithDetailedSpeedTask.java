package de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.ISingletonRemoteDownloadTask;

import java.util.Date;

/**
 * A one-off vehicle unit download that includes the detailed speed data (download type 8).
 */
public class SingletonVehicleRemoteDownloadWithDetailedSpeedTask extends VehicleRemoteDownloadTask implements ISingletonRemoteDownloadTask {

	private static final long serialVersionUID = 1L;

	public SingletonVehicleRemoteDownloadWithDetailedSpeedTask(Date scheduledTime, Date start, Date end, boolean sendFile) {
		super(scheduledTime, start, end, sendFile);
	}

	@Override
	public int getDownloadType() {
		return 8;
	}
}
