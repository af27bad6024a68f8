package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

/**
 * The "datatype" values of the messages exchanged with the TruckBox over Bluetooth, and the
 * "ReqType" values of the requests sent to it. A request is answered with a message of the same
 * type, except CONFIG_GET (answered with CONFIG).
 */
public final class TruckBoxDataType {

    public static final String REAL_TIME_DATA = "realtime";
    public static final String TIME_UPDATE = "time_update";
    public static final String LOGS = "logs";
    public static final String CONFIG = "config";
    public static final String CONFIG_GET = "config_get";
    public static final String CONFIG_SET = "config_set";
    public static final String REBOOT = "reboot";
    public static final String START_HARDWARE_TEST = "hwtest_start";

    public static final String REMOTE_DOWNLOAD_STATUS = "rdl_status";
    public static final String REMOTE_DOWNLOAD_DATA = "rdl_data";
    public static final String REMOTE_DOWNLOAD_START = "rdl_start";
    public static final String REMOTE_DOWNLOAD_RESET = "rdl_reset";

    // Challenge-response login: each side proves the password with a bcrypt hash over the
    // other side's nonce.
    public static final String AUTH_CLIENT_FIRST_MSG = "auth_client_first";
    public static final String AUTH_SERVER_FIRST_MSG = "auth_server_first";
    public static final String AUTH_CLIENT_FINAL_MSG = "auth_client_final";
    public static final String AUTH_SERVER_FINAL_MSG = "auth_server_final";
    public static final String AUTH_ERROR = "auth_error";

    // The box asks the app to download a file (e.g. firmware) and then fetches it block by block.
    public static final String FILE_DOWNLOAD_REQUEST = "file_download_request";
    public static final String FILE_DOWNLOAD_READY = "file_download_ready";
    public static final String FILE_DOWNLOAD_BLOCK_REQUEST = "file_download_block_request";
    public static final String FILE_DOWNLOAD_BLOCK_RESPONSE = "file_download_block_response";
    public static final String FILE_DOWNLOAD_COMPLETED = "file_download_completed";
    public static final String FILE_DOWNLOAD_ERROR = "file_download_error";

    // The box sends a message too large for one line in numbered blocks.
    public static final String MSG_UPLOAD_REQUEST = "msg_upload_request";
    public static final String MSG_UPLOAD_BLOCK_REQUEST = "msg_upload_block";
    public static final String MSG_UPLOAD_BLOCK_ACK = "msg_upload_block_ack";
    public static final String MSG_UPLOAD_ERROR = "msg_upload_error";

    // The box uses the app's network for its MQTT connection.
    public static final String MQTT_CONNECT = "mqtt_connect";
    public static final String MQTT_PUBLISH = "mqtt_publish";
    public static final String MQTT_SUBSCRIBE = "mqtt_subscribe";
    public static final String MQTT_MESSAGE = "mqtt_message";

    private TruckBoxDataType() {
    }
}
