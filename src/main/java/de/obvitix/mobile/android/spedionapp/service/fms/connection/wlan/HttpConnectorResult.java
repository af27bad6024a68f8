package de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan;

/**
 * Outcome of one request: the query it belongs to, the HTTP status (0 if none was received) and
 * the response body, which stays null unless the request succeeded.
 */
public class HttpConnectorResult {

    public HttpQuery parameter;
    public int statusCode;
    public String data;
}
