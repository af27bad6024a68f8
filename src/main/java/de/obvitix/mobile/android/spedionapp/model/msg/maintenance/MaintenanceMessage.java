/*
 * Holds an ordered list of maintenance commands that Simple XML reads from and writes to the child
 * elements of a maintenance root element. The union annotation on the list field ties each command
 * class to one element name. Commands come in from XML or through addCommand, which creates the
 * list on first use. getAllCommands hands out the list itself, and getSingleCommand its first
 * entry, for subclasses built around one command. The list stays null until a command is read or
 * added, so code using these accessors must treat a null list and an empty list alike. As an
 * AbstractMessage, the message is also stored in binary Java serialization form.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.BluetoothResetMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.CPUUsageMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.CalculateFileSizesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.CangineCommandInitCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ClearAttachmentDBMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteAllFilesInDirMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteAllIncomingTextMessagesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteAllOutgoingQueueMessagesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteAllOutgoingTextMessagesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteAllToursMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteFileOnSDMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteFirstOutgoingQueueMessageMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteTourByIdMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DisableWiFiMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DownloadAndInstallAppMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ExternalAppsPackageNamesContentMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.FileRequestMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetAndoridLogMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetAppInfosMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetCurrentTireInfoMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetDeviceInfosMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetDirectoryAsZipMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetDirectoryListMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetDriveAndResetTimesLogCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetEcoClusterMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetFilteredLogcatMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetTaskListStatusMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetTrailerAttachViaBLEStatusMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxStatusLogMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ListGalleryContentMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.LogOutByOtherUserMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.LogOutUserMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MaintenanceCommandTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MeasureInternetSpeedMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.NaviWrapperLogfileRequestMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.NavigationMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.PositionPollMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ReloadAllIncomingMessagesAndToursMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.RemoteMaintenanceStartMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.RequestWebUrlMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ResetDriveAndResetTimesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ResetGpsServiceMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ResetObvitixAppMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ResetUpdateDownloaderMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ResetWebViewCacheMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.RestartServiceWorkerMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ShowTireAlarmMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.StartAppMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TrailerAttachMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TrailerDetachMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TrailerManagementResetMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TruckBoxConfigReadMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TruckBoxConfigWriteMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TruckBoxLogMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TruckBoxRebootMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.UpdateAppMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.WriteFileOnSDMaintenanceCommand;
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

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * Maintenance message: carries commands from the server (see MaintenanceCommandTypes for their
 * element names) and, in its subclasses, maintenance information to the server. Unknown command
 * elements are skipped.
 */
@Root(name = "maintenance", strict = false)
public class MaintenanceMessage extends AbstractMessage {

	/**
	 * Messages are also stored with Java serialization, and this constant is checked when they are
	 * read back. Keeping it unchanged lets a stored message still load after compatible changes to
	 * the class. Changing it makes every already stored MaintenanceMessage fail to load with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2226052637618047213L;

	/**
	 * Null while the message holds no known command.
	 */
	@ElementListUnion({
			// Each entry binds one element name to one command class. When reading, Simple picks
			// the class by element name; when writing, it picks the element name by the command's
			// class. A new command type therefore needs its own entry here before it can be read
			// or written. With inline set to true, the command elements sit directly under the
			// maintenance element with no wrapping list element, and their document order becomes
			// list order. With required set to false, a message may have none of them, and the
			// field then stays null after reading.
			@ElementList(entry = MaintenanceCommandTypes.ATTACHMENT_DELETE_ALL, type = AttachmentManagerDeleteAllDownloadsMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.ATTACHMENT_DOWNLOAD_ALL, type = AttachmentManagerDownloadAllMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.ATTACHMENT_QUIT_ALL, type = AttachmentManagerQuitAllDownloadsMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.BLUETOOTH_RESET, type = BluetoothResetMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.CPU_USAGE, type = CPUUsageMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.FILE_SIZES_COMMAND, type = CalculateFileSizesMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.CANGINE_COMMAND_INIT, type = CangineCommandInitCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.CLEAR_ATTACHMENT_DB, type = ClearAttachmentDBMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DELETE_ALL_FILES_IN_DIR, type = DeleteAllFilesInDirMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DELETE_ALL_INCOMING_TEXT_MSGS, type = DeleteAllIncomingTextMessagesMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DELETE_ALL_OUTGOING_QUEUE_MSGS, type = DeleteAllOutgoingQueueMessagesMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DELETE_ALL_OUTGOING_TEXT_MSGS, type = DeleteAllOutgoingTextMessagesMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DELETE_ALL_TOURS, type = DeleteAllToursMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DELETE_FILE_ON_SD, type = DeleteFileOnSDMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DELETE_FIRST_OUTGOING_QUEUE_MSG, type = DeleteFirstOutgoingQueueMessageMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DELETE_TOUR_BY_ID, type = DeleteTourByIdMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DEVICE_INFO, type = DeviceInfoMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.WIFI_DISABLE, type = DisableWiFiMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DOCUMENT_DELETE_ALL, type = DocumentDeleteAllDownloadMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DOCUMENT_DO_DOWNLOAD, type = DocumentDoDownloadMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DOCUMENT_RESET, type = DocumentResetMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.DOWNLOAD_APP_COMMAND, type = DownloadAndInstallAppMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.REMOTE_DOWNLOADvCLEAR_TASK_LIST_AND_RELOAD_PERIODIC_TASKS, type = DtcoRemoteDownloadClearTaskListAndReloadPeriodicTasksCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.REMOTE_DOWNLOAD_CLEAR_TASK_LIST, type = DtcoRemoteDownloadClearTaskListCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.REMOTE_DOWNLOAD_GET_TASK_LIST, type = DtcoRemoteDownloadGetTaskListCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.REMOTE_DOWNLOAD_INIT, type = DtcoRemoteDownloadInitCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.LIST_EXTERNAL_APPS_PACKAGE_NAMES, type = ExternalAppsPackageNamesContentMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.FILE_REQUEST, type = FileRequestMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.GET_ALL_PREFERENCES, type = GetAllPreferencesMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.GET_ANDORID_LOG_REQUEST, type = GetAndoridLogMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.GET_APP_INFOS_REQUEST, type = GetAppInfosMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.GET_CURRENT_TIRE_INFO_COMMAND, type = GetCurrentTireInfoMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.GET_DEVICE_INFOS, type = GetDeviceInfosMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.GET_DIRECTORY_AS_ZIP, type = GetDirectoryAsZipMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.GET_DIRECTORY_LIST, type = GetDirectoryListMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.GET_DRIVE_AND_REST_TIMES_LOG, type = GetDriveAndResetTimesLogCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.GET_ECOCLUSTER, type = GetEcoClusterMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.FILTERED_LOGCAT, type = GetFilteredLogcatMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.TASK_LIST_STATUS_COMMAND, type = GetTaskListStatusMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.TRAILER_ATTACH_BLE_STATUS_COMMAND, type = GetTrailerAttachViaBLEStatusMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.KNOX_COMMAND, type = KnoxMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.KNOX_STATUS_LOG_COMMAND, type = KnoxStatusLogMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.LIST_GALLERY_CONTENT, type = ListGalleryContentMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.LOGOUT_BY_OTHER_USER, type = LogOutByOtherUserMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.LOGOUT_USER, type = LogOutUserMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.MEASURE_INTERNET_SPEED_TEST_COMMAND, type = MeasureInternetSpeedMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.NAVI_WRAPPER_LOGFILE_REQUEST_MAINTENANCE_COMMAND, type = NaviWrapperLogfileRequestMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.NAVIGATION_MAINTENANCE_COMMAND, type = NavigationMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.POSITION_POLL, type = PositionPollMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.RELOAD_ALL_INCOMING_MSGS_AND_TOURS, type = ReloadAllIncomingMessagesAndToursMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.START_REMOTE_MAINTENANCE_COMMAND, type = RemoteMaintenanceStartMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.REQUEST_WEB_URL_COMMAND, type = RequestWebUrlMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.RESET_DRIVE_AND_REST_TIMES, type = ResetDriveAndResetTimesMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.RESET_GPS_SERVICE, type = ResetGpsServiceMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.RESET_OBVITIX_APP, type = ResetObvitixAppMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.RESET_PREFERENCES, type = ResetPreferenceMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.RESET_UPDATE_DOWNLOADER, type = ResetUpdateDownloaderMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.RESET_WEBVIEW_CACHE, type = ResetWebViewCacheMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.RESTART_SERVICE_WORKER, type = RestartServiceWorkerMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.SET_PREFERENCE, type = SetPreferenceMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.TIRE_ALARM_COMMAND, type = ShowTireAlarmMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.START_APP_COMMAND, type = StartAppMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.TRAILER_ATTACH_COMMAND, type = TrailerAttachMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.TRAILER_DETACH_COMMAND, type = TrailerDetachMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.TRAILER_MANAGEMENT_RESET, type = TrailerManagementResetMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.TRUCKBOX_READ_CONFIG_COMMAND, type = TruckBoxConfigReadMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.TRUCKBOX_WRITE_CONFIG_COMMAND, type = TruckBoxConfigWriteMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.TRUCKBOX_LOG_COMMAND, type = TruckBoxLogMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.TRUCKBOX_REBOOT_COMMAND, type = TruckBoxRebootMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.UPDATE_APP, type = UpdateAppMaintenanceCommand.class, inline = true, required = false),
			@ElementList(entry = MaintenanceCommandTypes.WRITE_FILE_ON_SD, type = WriteFileOnSDMaintenanceCommand.class, inline = true, required = false) })
	private ArrayList<AbstractMaintenanceCommand> commands;

	/**
	 * Appends in call order, so the first command added is the one getSingleCommand returns.
	 * Duplicates are kept. A null command is stored as given; if it comes first, getSingleCommand
	 * returns null even though the list is not empty. The list is unsynchronized, so commands
	 * added from several threads need locking outside this method.
	 */
	public void addCommand(AbstractMaintenanceCommand command) {
		// The list is created on the first add and not earlier. Until then, a message built in
		// code and one read from XML without commands look the same: getAllCommands returns null
		// for both.
		if (commands == null) {
			commands = new ArrayList<AbstractMaintenanceCommand>();
		}
		// Adds to the same list that getAllCommands hands out, so anyone holding that list sees
		// the new command at once.
		commands.add(command);
	}

	/**
	 * @return null when the message holds no known command
	 */
	public List<AbstractMaintenanceCommand> getAllCommands() {
		// Returns the field itself, not a copy. Adding, removing or clearing through the returned
		// list changes this message and what it writes to XML or binary form. After such a clear,
		// the list is empty but not null, and getSingleCommand covers that case through its size
		// check.
		return commands;
	}

	/**
	 * For the messages that carry one command: the first one, or null.
	 */
	public AbstractMaintenanceCommand getSingleCommand() {
		// Both checks are needed. commands is null when nothing was read or added, and it can be
		// non-null but empty after a clear through the list from getAllCommands. For example, with
		// commands [A, B] the result is A and B is ignored; with [] or null it is null.
		if (commands != null && commands.size() > 0) {
			// Index 0 is the first command added through addCommand, or the first command element
			// in the XML when the list was read.
			return commands.get(0);
		}
		// A null here means no command at all. It does not say whether the command is of the type
		// a subclass expects, so callers such as DeviceInfoMaintenanceMessage still check with
		// instanceof.
		return null;
	}
}
