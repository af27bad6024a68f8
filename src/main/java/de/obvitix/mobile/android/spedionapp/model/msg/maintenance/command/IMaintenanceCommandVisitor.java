/*
 * Declares the double-dispatch target for maintenance commands. AbstractMaintenanceCommand.visit
 * walks a message's command list and calls each command's own visit, which passes the command to
 * the overload here that matches its concrete class. Each shown command makes that call once, so
 * an implementation gets one typed call per command, in list order, and can read the command's
 * fields without casts. Overloads cover command types from this package and from the attachment,
 * deviceinfo, document, preference and remotedownload subpackages.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.attachment.AttachmentManagerDeleteAllDownloadsMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.attachment.AttachmentManagerDownloadAllMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.attachment.AttachmentManagerQuitAllDownloadsMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.DeviceInfoMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.document.DocumentDeleteAllDownloadMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.document.DocumentDoDownloadMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.document.DocumentResetMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference.GetAllPreferencesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference.ResetPreferenceMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference.SetPreferenceMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadClearTaskListAndReloadPeriodicTasksCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadClearTaskListCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadGetTaskListCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadInitCommand;

/**
 * The overload is chosen at compile time from the static type of this inside each command class. A
 * new command type therefore needs three things: an overload here, a visit override in the class
 * that calls visitor.visit(this), and an implementation in every class that implements this
 * interface. No overload accepts the base type, so without a matching overload visitor.visit(this)
 * in the new class does not compile.
 */
public interface IMaintenanceCommandVisitor {

	public void visit(BluetoothResetMaintenanceCommand bluetoothResetMaintenanceCommand);

	public void visit(CPUUsageMaintenanceCommand cpuUsageMaintenanceCommand);

	public void visit(CalculateFileSizesMaintenanceCommand calculateFileSizesMaintenanceCommand);

	/**
	 * The CangineCommand element is optional, so getCangineCommand() returns null when the message
	 * carried none. Implementations decide what a null payload means.
	 */
	public void visit(CangineCommandInitCommand cangineCommandInitCommand);

	public void visit(ClearAttachmentDBMaintenanceCommand clearAttachmentDBMaintenanceCommand);

	public void visit(DeleteAllFilesInDirMaintenanceCommand deleteAllFilesInDirMaintenanceCommand);

	/**
	 * This overload and the next two, plus DeleteFirstOutgoingQueueMessage, take commands with no
	 * fields; the call itself is the whole instruction. Any child content in their XML is dropped
	 * because their roots are non-strict.
	 */
	public void visit(DeleteAllIncomingTextMessagesMaintenanceCommand deleteAllIncomingTextMessagesMaintenanceCommand);

	public void visit(DeleteAllOutgoingQueueMessagesMaintenanceCommand deleteAllOutgoingQueueMessagesMaintenanceCommand);

	public void visit(DeleteAllOutgoingTextMessagesMaintenanceCommand deleteAllOutgoingTextMessagesMaintenanceCommand);

	public void visit(DeleteAllToursMaintenanceCommand deleteAllToursMaintenanceCommand);

	public void visit(DeleteFileOnSDMaintenanceCommand deleteFileOnSDMaintenanceCommand);

	public void visit(DeleteFirstOutgoingQueueMessageMaintenanceCommand deleteFirstOutgoingQueueMessageMaintenanceCommand);

	public void visit(DeleteTourByIdMaintenanceCommand deleteTourByIdMaintenanceCommand);

	public void visit(DisableWiFiMaintenanceCommand disableWiFiMaintenanceCommand);

	public void visit(DownloadAndInstallAppMaintenanceCommand downloadAndInstallAppMaintenanceCommand);

	public void visit(ExternalAppsPackageNamesContentMaintenanceCommand externalAppsPackageNamesContentMaintenanceCommand);

	public void visit(FileRequestMaintenanceCommand fileRequestMaintenanceCommand);

	public void visit(GetAndoridLogMaintenanceCommand getAndoridLogCommand);

	public void visit(GetAppInfosMaintenanceCommand getAppInfosRequest);

	public void visit(GetCurrentTireInfoMaintenanceCommand getCurrentTireInfoCommand);

	public void visit(GetDeviceInfosMaintenanceCommand deviceInfosMaintenanceCommand);

	public void visit(GetDirectoryAsZipMaintenanceCommand getDirectoryAsZipMaintenanceCommand);

	public void visit(GetDirectoryListMaintenanceCommand getDirectoryListMaintenanceCommand);

	public void visit(GetDriveAndResetTimesLogCommand getDriveAndResetTimesLogCommand);

	public void visit(GetEcoClusterMaintenanceCommand getEcoClusterMaintenanceCommand);

	/**
	 * GetFilteredLogcatMaintenanceCommand exposes buffer, length and tag as public fields, but
	 * getLength() turns both null and 0 into null. Reading the getter instead of the field lets
	 * one null check mean "use the default length". For example, a length of 0 from the message
	 * arrives as null, while 500 stays 500.
	 */
	public void visit(GetFilteredLogcatMaintenanceCommand filteredLogcatMaintenanceCommand);

	public void visit(GetTaskListStatusMaintenanceCommand getTaskListStatusMaintenanceCommand);

	public void visit(GetTrailerAttachViaBLEStatusMaintenanceCommand getTrailerAttachViaBLEStatusMaintenanceCommand);

	/**
	 * Implementations can turn this command into a runnable Knox action with
	 * buildKnoxCommand(bundlePublisher). A null result covers two cases: the Command name matched
	 * no entry, or value injection threw. In the second case the failure has already been logged.
	 */
	public void visit(KnoxMaintenanceCommand knoxMaintenanceCommand);

	/**
	 * Parameter names play no part in choosing an overload; only the declared type
	 * KnoxStatusLogMaintenanceCommand matters.
	 */
	public void visit(KnoxStatusLogMaintenanceCommand remoteMaintenanceStartMaintenanceCommand);

	public void visit(ListGalleryContentMaintenanceCommand listGalleryContentMaintenanceCommand);

	public void visit(LogOutByOtherUserMaintenanceCommand logOutByOtherUserMaintenanceCommand);

	public void visit(LogOutUserMaintenanceCommand logOutUserMaintenanceCommand);

	public void visit(MeasureInternetSpeedMaintenanceCommand measureInternetSpeedTestCommand);

	public void visit(NaviWrapperLogfileRequestMaintenanceCommand NaviWrapperLogfileRequestMaintenanceCommand);

	public void visit(NavigationMaintenanceCommand navigationMaintenanceCommand);

	public void visit(PositionPollMaintenanceCommand positionPollMaintenanceCommand);

	public void visit(ReloadAllIncomingMessagesAndToursMaintenanceCommand reloadAllIncomingMessagesAndToursMaintenanceCommand);

	public void visit(RemoteMaintenanceStartMaintenanceCommand remoteMaintenanceStartMaintenanceCommand);

	/**
	 * url is optional in the XML and stays null when the element is absent, so implementations
	 * have to handle a missing address.
	 */
	public void visit(RequestWebUrlMaintenanceCommand requestWebUrlMaintenanceCommand);

	public void visit(ResetDriveAndResetTimesMaintenanceCommand resetDriveAndResetTimesMaintenanceCommand);

	public void visit(ResetGpsServiceMaintenanceCommand maintenanceCommand);

	public void visit(ResetObvitixAppMaintenanceCommand resetObvitixAppMaintenanceCommand);

	public void visit(ResetUpdateDownloaderMaintenanceCommand resetUpdateDownloaderMaintenanceCommand);

	public void visit(ResetWebViewCacheMaintenanceCommand resetWebViewCacheMaintenanceCommand);

	public void visit(RestartServiceWorkerMaintenanceCommand maintenanceCommand);

	public void visit(ShowTireAlarmMaintenanceCommand showTireAlarmMaintenanceCommand);

	public void visit(StartAppMaintenanceCommand startAppMaintenanceCommand);

	/**
	 * trailerId is a required element, so a deserialized command always carries one.
	 * attachInitiator is optional and may be null.
	 */
	public void visit(TrailerAttachMaintenanceCommand trailerAttachMaintenanceCommand);

	public void visit(TrailerDetachMaintenanceCommand trailerDetachMaintenanceCommand);

	public void visit(TrailerManagementResetMaintenanceCommand trailerManagementResetMaintenanceCommand);

	public void visit(TruckBoxConfigReadMaintenanceCommand truckBoxConfigReadMaintenanceCommand);

	public void visit(TruckBoxConfigWriteMaintenanceCommand truckBoxConfigWriteMaintenanceCommand);

	public void visit(TruckBoxLogMaintenanceCommand truckBoxLogMaintenanceCommand);

	public void visit(TruckBoxRebootMaintenanceCommand truckBoxRebootMaintenanceCommand);

	public void visit(UpdateAppMaintenanceCommand updateAppMaintenanceCommand);

	public void visit(WriteFileOnSDMaintenanceCommand writeFileOnSDMaintenanceCommand);

	// attachment

	public void visit(AttachmentManagerDeleteAllDownloadsMaintenanceCommand attachmentManagerDeleteAllDownloadsMaintenanceCommand);

	/**
	 * Command types from subpackages reach this interface through the imports above. Moving one of
	 * those classes to another package means updating its import here.
	 */
	public void visit(AttachmentManagerDownloadAllMaintenanceCommand attachmentManagerDownloadAllMaintenanceCommand);

	public void visit(AttachmentManagerQuitAllDownloadsMaintenanceCommand attachmentManagerQuitAllDownloadsMaintenanceCommand);

	// deviceinfo

	public void visit(DeviceInfoMaintenanceCommand deviceInfoMaintenanceCommand);

	// document

	public void visit(DocumentDeleteAllDownloadMaintenanceCommand documentDeleteAllDownloadMaintenanceCommand);

	public void visit(DocumentDoDownloadMaintenanceCommand documentDoDownloadMaintenanceCommand);

	public void visit(DocumentResetMaintenanceCommand documentDoDownloadMaintenanceCommand);

	// preferences

	public void visit(GetAllPreferencesMaintenanceCommand getAllPreferencesMaintenanceCommand);

	public void visit(ResetPreferenceMaintenanceCommand resetPreferenceCommand);

	public void visit(SetPreferenceMaintenanceCommand setPreferenceCommand);

	// remote download

	public void visit(DtcoRemoteDownloadClearTaskListAndReloadPeriodicTasksCommand dtcoRemoteDownloadClearTaskListAndReloadPeriodicTasksCommand);

	public void visit(DtcoRemoteDownloadClearTaskListCommand dtcoRemoteDownloadClearTaskListCommand);

	public void visit(DtcoRemoteDownloadGetTaskListCommand dtcoRemoteDownloadGetTaskListCommand);

	public void visit(DtcoRemoteDownloadInitCommand dtcoRemoteDownloadInitCommand);

}
