/*
 * Holds the string values used as XML element names for maintenance commands. Command classes pass
 * these constants to @Root(name = ...), so the value, not the constant's name, is the tag that is
 * matched. Each must stay a compile-time constant literal, because annotation attributes accept
 * only constants. All values here are distinct; keeping them so avoids two classes declaring the
 * same root name.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

public class MaintenanceCommandTypes {

	public static final String	BLUETOOTH_RESET											= "BLUETOOTH_RESET";

	public static final String	CANGINE_COMMAND_INIT									= "CANGINE_COMMAND_INIT";

	public static final String	CLEAR_ATTACHMENT_DB										= "CLEAR_ATTACHMENT_DB";

	public static final String	CPU_USAGE												= "CPU_USAGE";

	public static final String	DELETE_ALL_FILES_IN_DIR									= "DELETE_ALL_FILES_IN_DIR";

	/**
	 * The value differs from the constant name: the tag is DELETE_ALL_INCOMING_MSGS, without TEXT.
	 * Changing the value changes which element DeleteAllIncomingTextMessagesMaintenanceCommand
	 * accepts.
	 */
	public static final String	DELETE_ALL_INCOMING_TEXT_MSGS							= "DELETE_ALL_INCOMING_MSGS";

	public static final String	DELETE_ALL_OUTGOING_QUEUE_MSGS							= "DELETE_ALL_OUTGOING_QUEUE_MESSAGES";

	/**
	 * The tag is DELETE_ALL_OUTGOING_MSGS, separate from DELETE_ALL_OUTGOING_QUEUE_MESSAGES above,
	 * so the two constants select different command classes.
	 */
	public static final String	DELETE_ALL_OUTGOING_TEXT_MSGS							= "DELETE_ALL_OUTGOING_MSGS";

	public static final String	DELETE_ALL_TOURS										= "DELETE_ALL_TOURS";

	/**
	 * The tag DELETE_FIRST_OUTGOING_MSG leaves out QUEUE even though the constant name includes
	 * it.
	 */
	public static final String	DELETE_FIRST_OUTGOING_QUEUE_MSG							= "DELETE_FIRST_OUTGOING_MSG";

	public static final String	DELETE_FILE_ON_SD										= "DELETE_FILE_ON_SD";

	public static final String	DELETE_TOUR_BY_ID										= "DELETE_TOUR_BY_ID";

	/**
	 * The value has no inner underscore (DEVICEINFO); GET_DEVICE_INFOS below likewise maps to
	 * GET_DEVICEINFOS.
	 */
	public static final String	DEVICE_INFO												= "DEVICEINFO";

	public static final String	DOWNLOAD_APP_COMMAND									= "DOWNLOAD_APP_COMMAND";

	public static final String	FILE_REQUEST											= "FILE_REQUEST";

	public static final String	FILE_SIZES_COMMAND										= "FILE_SIZES_COMMAND";

	/**
	 * The tag is GET_PREFERENCES; SET_PREFERENCE and RESET_PREFERENCES below also use plural
	 * values.
	 */
	public static final String	GET_ALL_PREFERENCES										= "GET_PREFERENCES";

	/**
	 * The value must stay spelled exactly as GET_ANDORID_LOG_REQUEST, since XML element names
	 * match character for character.
	 */
	public static final String	GET_ANDORID_LOG_REQUEST									= "GET_ANDORID_LOG_REQUEST";

	public static final String	GET_APP_INFOS_REQUEST									= "GET_APP_INFOS_REQUEST";

	public static final String	GET_CURRENT_TIRE_INFO_COMMAND							= "GET_CURRENT_TIRE_INFO_COMMAND";

	public static final String	GET_DEVICE_INFOS										= "GET_DEVICEINFOS";

	public static final String	GET_DIRECTORY_LIST										= "GET_DIRECTORY_LIST";

	public static final String	GET_DIRECTORY_AS_ZIP									= "GET_DIRECTORY_AS_ZIP";

	public static final String	GET_DRIVE_AND_REST_TIMES_LOG							= "GET_DRIVE_AND_REST_TIMES_LOG";

	public static final String	GET_ECOCLUSTER											= "GET_ECOCLUSTER";

	public static final String	KNOX_COMMAND											= "KNOX_COMMAND";

	public static final String	KNOX_STATUS_LOG_COMMAND									= "KNOX_STATUS_LOG_COMMAND";

	public static final String	LIST_EXTERNAL_APPS_PACKAGE_NAMES						= "LIST_EXTERNAL_APPS_PACKAGE_NAMES";

	public static final String	LIST_GALLERY_CONTENT									= "LIST_GALLERY_CONTENT";

	/**
	 * These values use LOG_OUT with an underscore, unlike the constant names LOGOUT_BY_OTHER_USER
	 * and LOGOUT_USER.
	 */
	public static final String	LOGOUT_BY_OTHER_USER									= "LOG_OUT_BY_OTHER_USER";

	public static final String	LOGOUT_USER												= "LOG_OUT_USER";

	public static final String	MEASURE_INTERNET_SPEED_TEST_COMMAND						= "MEASURE_INTERNET_SPEED_TEST_COMMAND";

	public static final String	NAVIGATION_MAINTENANCE_COMMAND							= "NAVIGATION_MAINTENANCE_COMMAND";

	public static final String	NAVI_WRAPPER_LOGFILE_REQUEST_MAINTENANCE_COMMAND		= "NAVI_WRAPPER_LOGFILE_REQUEST_MAINTENANCE_COMMAND";

	/**
	 * The short value GT does not follow the constant's name, so refer to this command through the
	 * constant, not the literal.
	 */
	public static final String	POSITION_POLL											= "GT";

	public static final String	RELOAD_ALL_INCOMING_MSGS_AND_TOURS						= "RELOAD_ALL_INCOMING_MSGS_AND_TOURS";

	public static final String	REMOTE_DOWNLOAD_CLEAR_TASK_LIST							= "REMOTE_DOWNLOAD_CLEAR_TASK_LIST";

	public static final String	REMOTE_DOWNLOAD_GET_TASK_LIST							= "REMOTE_DOWNLOAD_GET_TASK_LIST";

	/**
	 * The tag has a DTCO_ prefix that the constant name lacks.
	 */
	public static final String	REMOTE_DOWNLOAD_INIT									= "DTCO_REMOTE_DOWNLOAD_INIT";

	/**
	 * The constant name is used as written, lowercase v included, while its value spells the full
	 * tag with underscores.
	 */
	public static final String	REMOTE_DOWNLOADvCLEAR_TASK_LIST_AND_RELOAD_PERIODIC_TASKS=
			"REMOTE_DOWNLOAD_CLEAR_TASK_LIST_AND_RELOAD_PERIODIC_TASKS";

	public static final String	REQUEST_WEB_URL_COMMAND									= "REQUEST_WEB_URL_COMMAND";

	public static final String	RESET_DRIVE_AND_REST_TIMES								= "RESET_DRIVE_AND_REST_TIMES";

	public static final String	RESET_GPS_SERVICE										= "RESET_GPS_SERVICE";

	public static final String	RESET_PREFERENCES										= "RESET_PREFERENCES";

	public static final String	RESET_UPDATE_DOWNLOADER									= "RESET_UPDATE_DOWNLOADER";

	public static final String	RESET_OBVITIX_APP										= "RESET_OBVITIX_APP";

	public static final String	RESET_WEBVIEW_CACHE										= "RESET_WEBVIEW_CACHE";

	public static final String	RESTART_SERVICE_WORKER									= "RESTART_SERVICE_WORKER";

	public static final String	SET_PREFERENCE											= "SET_PREFERENCES";

	public static final String	START_APP_COMMAND										= "START_APP_COMMAND";

	public static final String	START_REMOTE_MAINTENANCE_COMMAND						= "START_REMOTE_MAINTENANCE_COMMAND";

	public static final String	TASK_LIST_STATUS_COMMAND								= "TASK_LIST_STATUS_COMMAND";

	public static final String	TIRE_ALARM_COMMAND										= "TIRE_ALARM_COMMAND";

	public static final String	TRAILER_ATTACH_COMMAND									= "TRAILER_ATTACH_COMMAND";

	public static final String	TRAILER_ATTACH_BLE_STATUS_COMMAND						= "TRAILER_ATTACH_BLE_STATUS_COMMAND";

	public static final String	TRAILER_DETACH_COMMAND									= "TRAILER_DETACH_COMMAND";

	public static final String	TRAILER_MANAGEMENT_RESET								= "TRAILER_MANAGEMENT_RESET";

	public static final String	TRUCKBOX_LOG_COMMAND									= "TRUCKBOX_LOG_COMMAND";

	public static final String	TRUCKBOX_READ_CONFIG_COMMAND							= "TRUCKBOX_READ_CONFIG_COMMAND";

	public static final String	TRUCKBOX_REBOOT_COMMAND									= "TRUCKBOX_REBOOT_COMMAND";

	public static final String	TRUCKBOX_WRITE_CONFIG_COMMAND							= "TRUCKBOX_WRITE_CONFIG_COMMAND";

	/**
	 * The tag is just UPDATE.
	 */
	public static final String	UPDATE_APP												= "UPDATE";

	public static final String	WIFI_DISABLE											= "WIFI_DISABLE";

	public static final String	WRITE_FILE_ON_SD										= "WRITE_FILE_ON_SD";

	/**
	 * The tag adds a GET_ prefix (GET_FILTERED_LOGCAT) and is the root name of
	 * GetFilteredLogcatMaintenanceCommand.
	 */
	public static final String	FILTERED_LOGCAT											= "GET_FILTERED_LOGCAT";

	/**
	 * The attachment and document values from here down match their constant names exactly.
	 */
	public static final String	ATTACHMENT_QUIT_ALL										= "ATTACHMENT_QUIT_ALL";

	public static final String	ATTACHMENT_DELETE_ALL									= "ATTACHMENT_DELETE_ALL";

	public static final String	ATTACHMENT_DOWNLOAD_ALL									= "ATTACHMENT_DOWNLOAD_ALL";

	public static final String	DOCUMENT_DELETE_ALL										= "DOCUMENT_DELETE_ALL";

	public static final String	DOCUMENT_DO_DOWNLOAD									= "DOCUMENT_DO_DOWNLOAD";

	public static final String	DOCUMENT_RESET											= "DOCUMENT_RESET";
}
