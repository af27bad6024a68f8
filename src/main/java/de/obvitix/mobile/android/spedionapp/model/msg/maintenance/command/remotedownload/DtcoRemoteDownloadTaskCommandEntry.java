package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.driver.DriverCardRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle.SingletonVehicleRemoteDownloadWithDetailedSpeedTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle.VehicleRemoteDownloadTask;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One download requested by DtcoRemoteDownloadInitCommand, planned for now.
 */
@Root(name = "Task", strict = false)
public class DtcoRemoteDownloadTaskCommandEntry implements Serializable {

	private static final long serialVersionUID = 1835240957745432312L;

	/**
	 * 30 days, the vehicle download period when no start is given.
	 */
	private static final long DEFAULT_VEHICLE_PERIOD = 30L * 24 * 60 * 60 * 1000;

	@Attribute(name = "type")
	public DtcoRemoteDownloadTaskType type;

	/**
	 * Vehicle downloads only: first day of the period; default 30 days before end.
	 */
	@Attribute(name = "start", required = false)
	public Date start;

	/**
	 * Vehicle downloads only: last day of the period; default today.
	 */
	@Attribute(name = "end", required = false)
	public Date end;

	/**
	 * Whether the downloaded file is sent to the server.
	 */
	@Attribute(name = "sendFile", required = false)
	public boolean sendFile = true;

	/**
	 * @return null for an unknown type
	 */
	public IRemoteDownloadTask getRemoteDownloadTask(ContextWrapper context) {
		final Date now = DateUtilities.getActDateTime();
		final Date periodEnd = (end != null) ? end : now;
		final Date periodStart = (start != null) ? start : new Date(periodEnd.getTime() - DEFAULT_VEHICLE_PERIOD);

		switch (type) {
			case DownloadDriver1CardData:
				return new DriverCardRemoteDownloadTask(now, DtcoDriverSlot.Driver1, sendFile);
			case DownloadDriver2CardData:
				return new DriverCardRemoteDownloadTask(now, DtcoDriverSlot.Driver2, sendFile);
			case DownloadVehicleDTCOData:
				return new VehicleRemoteDownloadTask(now, periodStart, periodEnd, sendFile);
			case DownloadVehicleDTCODataWithDetailedSpeed:
				return new SingletonVehicleRemoteDownloadWithDetailedSpeedTask(now, periodStart, periodEnd, sendFile);
			default:
				return null;
		}
	}

	@Override
	public String toString() {
		return "DtcoRemoteDownloadTaskCommandEntry[" + type + ", " + start + " - " + end + ", sendFile=" + sendFile + "]";
	}
}
