package de.obvitix.mobile.android.spedionapp.service.dtoc.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadTaskType;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.driver.PeriodicDriverCardRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle.PeriodicVehicleRemoteDownloadTask;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A periodic download as the server defines it (preference DTCO_REMOTE_DOWNLOAD_PERIODIC_TASKS_LIST).
 * Durations are in milliseconds. The first run is at firstStart, or now when it is missing.
 */
@Root(name = "Task", strict = false)
public class PeriodicDtcoRemoteDownloadTaskDefinition {

	@Attribute(name = "id")
	public int id;

	@Attribute(name = "type")
	public DtcoRemoteDownloadTaskType type;

	@Attribute(name = "periodLength")
	public Duration periodLength;

	/**
	 * Vehicle downloads only: how many days back the file reaches.
	 */
	@Attribute(name = "durationToDownload", required = false)
	public Duration durationToDownload;

	@Attribute(name = "sendFile", required = false)
	public boolean sendFile = true;

	@Attribute(name = "firstStart", required = false)
	public Date firstStart;

	public PeriodicDtcoRemoteDownloadTaskDefinition() {
	}

	/**
	 * The download type of the tasks built from this definition (see IRemoteDownloadTask).
	 */
	public int getDownloadType() {
		switch (type) {
			case DownloadDriver1CardData:
			case DownloadDriver2CardData:
				return 7;
			case DownloadVehicleDTCODataWithDetailedSpeed:
				return 8;
			default:
				return 6;
		}
	}

	public IPeriodicRemoteDownloadTask getRemoteDownloadTask(ContextWrapper context) {
		Date start = firstStart != null ? firstStart : DateUtilities.getActDateTime();
		switch (type) {
			case DownloadDriver1CardData:
				return new PeriodicDriverCardRemoteDownloadTask(id, start, DtcoDriverSlot.Driver1, periodLength, sendFile);
			case DownloadDriver2CardData:
				return new PeriodicDriverCardRemoteDownloadTask(id, start, DtcoDriverSlot.Driver2, periodLength, sendFile);
			default:
				return new PeriodicVehicleRemoteDownloadTask(id, start, durationToDownload != null ? durationToDownload : new Duration(30D), periodLength, sendFile);
		}
	}
}
