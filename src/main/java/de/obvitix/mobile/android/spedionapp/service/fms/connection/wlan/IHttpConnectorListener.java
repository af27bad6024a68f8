package de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan;

/**
 * Receives every successful poll result of an HttpConnector.
 */
public interface IHttpConnectorListener {

    void onContentReceived(HttpConnectorResult content);
}
