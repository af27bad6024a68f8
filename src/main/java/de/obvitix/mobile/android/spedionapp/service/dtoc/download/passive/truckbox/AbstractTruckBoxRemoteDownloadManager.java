package de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.truckbox;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.AbstractPassiveRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.RemoteDownloadType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.RDLInfo;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.RDLStatus;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxGsonBuilder;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.file.IDtcoFile;
import de.obvitix.mobile.dtco.file.driver.DriverDtcoFile;
import de.obvitix.mobile.dtco.file.vehicle.VehicleDtcoFile;

import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Passive download from a TruckBox, over Bluetooth or WLAN: the box downloads the tachograph
 * itself and reports its data sets in the RDL status. The newest data set of each type that is newer
 * than the last one taken is requested (doDriver1Download ...), and the file the box sends back is
 * handed on (processDownload).
 */
public abstract class AbstractTruckBoxRemoteDownloadManager extends AbstractPassiveRemoteDownloadManager {

	private static final RemoteDownloadType[] DOWNLOAD_TYPES = {RemoteDownloadType.Driver1, RemoteDownloadType.Driver2, RemoteDownloadType.Vehicle};

	private final Gson gson = TruckBoxGsonBuilder.create();

	protected RDLStatus lastRDLStatus;
	protected Date lastRDLStatusTimestamp;

	/**
	 * A downloaded file as the box sends it; data is Base64, timestamp UTC.
	 */
	private static class TruckBoxDDDFile {
		@SerializedName("type")
		String type;
		@SerializedName("filename")
		String filename;
		@SerializedName("timestamp")
		Date timestamp;
		@SerializedName("data")
		byte[] data;
	}

	public AbstractTruckBoxRemoteDownloadManager(ContextWrapper context, WifiConnectionManager wifiConnectionManager, IMainProcessingLogic mainProcessingLogic) {
		super(context, wifiConnectionManager, mainProcessingLogic);
	}

	/**
	 * Starts the diagnose download of the box (workshop test).
	 */
	public abstract void sendDiagnoseDownloadTasks();

	/**
	 * Starts the download configured in ManualRemoteDownloadConfig.
	 */
	public abstract void triggerManualRemoteDownload();

	/**
	 * Keeps the status for getCurrentDownloadState. While the box is downloading nothing is
	 * requested.
	 */
	protected void analyseRDLStatus(String json) {
		RDLStatus status = gson.fromJson(json, RDLStatus.class);
		lastRDLStatus = status;
		lastRDLStatusTimestamp = DateUtilities.getActDateTime();
		if (status == null) {
			return;
		}
		if (status.isRDLRunning()) {
			writeLogEntry("RDL of box is running - " + formatRDLStatus(status, lastRDLStatusTimestamp));
			return;
		}
		for (RemoteDownloadType type : DOWNLOAD_TYPES) {
			RDLInfo info = status.findNewestValidRDLOfType(type);
			if (info != null) {
				checkIfDownloadRequired(new RemoteDownloadInfo(type, info.getTimestamp(), info));
			}
		}
	}

	/**
	 * A file of an unknown type or without data is only logged.
	 */
	protected void processDownload(String json) {
		TruckBoxDDDFile dddFile = gson.fromJson(json, TruckBoxDDDFile.class);
		RemoteDownloadType type = dddFile != null ? RemoteDownloadType.fromName(dddFile.type) : null;
		if (type == null || dddFile.data == null || dddFile.data.length == 0) {
			writeLogEntry("Download from box not usable: type=" + (dddFile != null ? dddFile.type : null));
			return;
		}
		IDtcoFile file = type == RemoteDownloadType.Vehicle ? new VehicleDtcoFile(dddFile.data) : new DriverDtcoFile(dddFile.data);
		Date downloadDate = dddFile.timestamp != null ? dddFile.timestamp : DateUtilities.getActDateTime();
		processDownload(file, type, downloadDate);
	}

	protected String formatRDLStatus(RDLStatus status, Date timestamp) {
		if (status == null) {
			return "RDLStatus unknown";
		}
		return "RDLStatus(" + DateUtilities.toString(timestamp) + "): stat=" + status.stat + ";err_code=" + status.err_code + ";err_msg="
				+ status.err_msg + ";datatype=" + status.datatype + ";block_counter=" + status.block_counter;
	}
}
