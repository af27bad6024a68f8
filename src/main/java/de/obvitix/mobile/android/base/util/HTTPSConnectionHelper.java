package de.obvitix.mobile.android.base.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HTTP(S) connections with the platform's default TLS settings and certificate checks.
 */
public class HTTPSConnectionHelper {

    /**
     * An unconnected connection for url; an https URL gives an HttpsURLConnection.
     */
    public static HttpURLConnection getConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
