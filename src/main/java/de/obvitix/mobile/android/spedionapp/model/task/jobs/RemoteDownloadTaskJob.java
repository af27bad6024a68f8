/*
 * Turns a stored remote-download setting into a download task to run. Three optional XML
 * attributes choose the download kind, the look-back span and whether the result is sent.
 * getDownloadTask reads them on every call, so setter changes apply to the next task built.
 * Driver-card kinds ignore the planning time and span, while vehicle kinds build a time window
 * that ends at the planning time.
 */
package de.obvitix.mobile.android.spedionapp.model.task.jobs;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadTaskType;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.driver.SingletonDriverCardDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle.SingletonVehicleRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle.SingletonVehicleRemoteDownloadWithDetailedSpeedTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RemoteDownloadTaskJob implements IAutomaticTaskJob {

    private static final long serialVersionUID = 2598550604609115774L;

    @Attribute(required = false)
    private DtcoRemoteDownloadTaskType downloadType;

    @Attribute(required = false)
    private Duration durationToDownload;

    /**
     * Stays true when the attribute is absent, because only attributes present in the XML
     * overwrite the initialised value.
     */
    @Attribute(required = false)
    private boolean sendDownload = true;

    /**
     * Default look-back span in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000.
     */
    private static final long DURATION_30_DAYS = 30L * 24 * 60 * 60 * 1000;

    public RemoteDownloadTaskJob() {
	// only for serialisize
    }

    /**
     * Returns null when downloadType is null or matches none of the four kinds below. Example:
     * planningTime 31 Jan 00:00 with no duration gives a vehicle window from 1 Jan 00:00 to 31 Jan
     * 00:00.
     */
    @Override
    public IRemoteDownloadTask getDownloadTask(Date planningTime, String requestedTaskType) {
	IRemoteDownloadTask downloadTask = null;
	if (downloadType == DtcoRemoteDownloadTaskType.DownloadDriver1CardData) {
	    // Driver-card downloads are stamped with the current time instead of planningTime and get
	    // no window.
	    downloadTask = new SingletonDriverCardDownloadTask(DateUtilities.getActDateTime(),
		    DtcoDriverSlot.Driver1, true, requestedTaskType);
	} else if (downloadType == DtcoRemoteDownloadTaskType.DownloadDriver2CardData) {
	    downloadTask = new SingletonDriverCardDownloadTask(DateUtilities.getActDateTime(),
		    DtcoDriverSlot.Driver2, true, requestedTaskType);
	} else if (downloadType == DtcoRemoteDownloadTaskType.DownloadVehicleDTCOData) {
	    // A set duration replaces the 30-day default, and the window start is planningTime minus
	    // that many milliseconds.
	    long durationtoDownload = DURATION_30_DAYS;
	    if (getDurationToDownload() != null) {
		durationtoDownload = getDurationToDownload().getDuration();
	    }
	    downloadTask = new SingletonVehicleRemoteDownloadTask(planningTime,
		    new Date(planningTime.getTime() - durationtoDownload), planningTime, isSendDownload());
	}
	else if (downloadType == DtcoRemoteDownloadTaskType.DownloadVehicleDTCODataWithDetailedSpeed) {
	    LogEx.v("DownloadVehicleDTCODataWithDetailedSpeed");
	    long durationtoDownload = DURATION_30_DAYS;
	    if (getDurationToDownload() != null) {
		durationtoDownload = getDurationToDownload().getDuration();
	    }
	    downloadTask = new SingletonVehicleRemoteDownloadWithDetailedSpeedTask(planningTime,
		    new Date(planningTime.getTime() - durationtoDownload), planningTime, isSendDownload());
	}
	return downloadTask;
    }

    public DtcoRemoteDownloadTaskType getDownloadType() {
	return downloadType;
    }

    public Duration getDurationToDownload() {
	return durationToDownload;
    }

    public boolean isSendDownload() {
	return sendDownload;
    }

    public void setDownloadType(DtcoRemoteDownloadTaskType downloadType) {
	this.downloadType = downloadType;
    }

    public void setDurationToDownload(Duration durationToDownload) {
	this.durationToDownload = durationToDownload;
    }

    public void setSendDownload(boolean sendDownload) {
	this.sendDownload = sendDownload;
    }

    /**
     * Leaves sendDownload at its default of true. A null duration selects the 30-day span for
     * vehicle downloads.
     */
    public RemoteDownloadTaskJob(DtcoRemoteDownloadTaskType downloadTypeToUse, Duration duration) {
	super();
	setDownloadType(downloadTypeToUse);
	setDurationToDownload(duration);
    }

}
