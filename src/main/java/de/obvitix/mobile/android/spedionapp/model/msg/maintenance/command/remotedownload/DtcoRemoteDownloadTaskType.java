package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload;

/**
 * What a remote download reads from the tachograph.
 */
public enum DtcoRemoteDownloadTaskType {
	DownloadDriver1CardData, DownloadDriver2CardData, DownloadVehicleDTCOData, DownloadVehicleDTCODataWithDetailedSpeed
}
