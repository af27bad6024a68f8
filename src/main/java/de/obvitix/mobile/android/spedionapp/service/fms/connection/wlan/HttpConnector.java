/*
 * Polls an HTTP endpoint on a private background thread and passes response bodies to registered
 * listeners. start posts a repeating runnable that sends each configured query in turn through
 * requestData. requestData builds the URL from the base URL, the query path and parameters, and
 * opens it on the main Wi-Fi network when one is available. It sends only when connectionManager
 * reports the broker connection available, and it reports status, body and failure through an
 * HttpConnectorResult. The next poll is delayed by the configured interval, or by 15 seconds after
 * a failure; stop sets a flag and removes pending callbacks so no further polls are posted.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan;

import android.content.ContextWrapper;
import android.net.Uri;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.stream.StreamCopyProgressPrinter;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.stream.StreamCopyer;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.log.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpConnector implements IServiceWorker
{
    /**
     * Owns the polling thread; init in start must run before getHandler returns a usable handler.
     */
    private final SeperateThreadHandler seperateThreadHandler;
    private final List<IHttpConnectorListener> listeners;
    /**
     * May be null when built from a null single query, in which case the poll runnable does
     * nothing and never reschedules.
     */
    private final List<HttpQuery> querys;
    private final String baseUrl;
    private final WifiConnectionManager connectionManager;
    private final ContextWrapper context;
    /**
     * Delay in milliseconds between polls after a successful round; the constructor always
     * overwrites this default of 1000.
     */
    private int queryInterval = 1000;
    private final String logFileName;
    /**
     * When non-null, sent unchanged as the Authorization header on every request.
     */
    private final String optionalAuthenticationHeaderValue;

    public HttpConnector(String baseUrl, HttpQuery query, ContextWrapper contextWrapper, WifiConnectionManager connectionManager, int queryInterval, String logFileName, String optionalAuthenticationHeaderValue)
    {
        // Wraps the single query into a one-element list, or passes null if the query is null.
        this(baseUrl, getQueryList(query), contextWrapper, connectionManager, queryInterval, logFileName, optionalAuthenticationHeaderValue);
    }

    public HttpConnector(String baseUrl, List<HttpQuery> querys, ContextWrapper contextWrapper, WifiConnectionManager connectionManager, int queryInterval, String logFileName, String optionalAuthenticationHeaderValue)
    {
        this.baseUrl = baseUrl;
        this.logFileName = logFileName;
        this.optionalAuthenticationHeaderValue = optionalAuthenticationHeaderValue;
        seperateThreadHandler = new SeperateThreadHandler("HttpConnector");
        listeners = new ArrayList<>();
        this.querys = querys;
        this.connectionManager = connectionManager;
        this.context = contextWrapper;
        this.queryInterval = queryInterval;
    }

    private void addLog(String message) {
        LogFileWriter.write(message, "/Logs/", logFileName);
    }

    /**
     * Checked only when a poll finishes, so a round already running completes before stop takes
     * effect.
     */
    private boolean isStopped = false;

    private static List<HttpQuery> getQueryList(HttpQuery query)
    {
        if(query != null)
        {
            List<HttpQuery> querys = new ArrayList<HttpQuery>();
            querys.add(query);
            return querys;
        }
        return null;
    }

    public void addCallback(IHttpConnectorListener listener)
    {
        // Duplicates are skipped, so a listener registered twice still gets each result once.
        if(!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void dispose()
    {

    }

    /**
     * Runs on the caller's thread, not the polling thread; the return value follows requestData,
     * true meaning failure.
     */
    public boolean doSingleRequest(HttpQuery query, HttpConnectorResult result)
    {
        return requestData(query, result);
    }

    public boolean isConnectedToMainWifi()
    {
        return connectionManager.isNetworkConnectionToMqttBrokerAvailable(context);
    }

    public void removeCallback(IHttpConnectorListener listener)
    {
        if(listeners.contains(listener))
        {
            listeners.remove(listener);
        }
    }

    protected HttpURLConnection getHttpConnection(URL url) throws IOException
    {
        HttpURLConnection urlConnection;
        // Binds the connection to the main Wi-Fi network when the manager knows one, otherwise
        // uses the default route.
        if(connectionManager.getMainWifiNetwork() != null)
        {
            urlConnection = (HttpURLConnection) connectionManager.getMainWifiNetwork().openConnection(url);

        }
        else {
            urlConnection = (HttpURLConnection) url.openConnection();
        }
        // GET is only a default; requestData replaces it with the query's request mode.
        urlConnection.setRequestMethod("GET");
        // Both timeouts are 10 seconds, so one stalled query can hold a poll round for about 20
        // seconds.
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(10000);
        urlConnection.setUseCaches(false);
        urlConnection.setDefaultUseCaches(false);
        return urlConnection;
    }

    /**
     * Returns false if the request succeeded, true otherwise
     */
    protected boolean requestData(HttpQuery requestParameter, HttpConnectorResult result)
    {
        // The result's parameter is set before the connectivity check, so callers can see which
        // query was tried even when nothing is sent.
        boolean connectedToMainWifi = isConnectedToMainWifi();
        if(result != null)
        {
            result.parameter = requestParameter;
        }
        if(connectedToMainWifi)
        {
            HttpURLConnection urlConnection = null;
            try
            {
                Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
                if(requestParameter.getPath() != null)
                {
                    // appendPath encodes the path as one segment, so a path containing slashes is
                    // not split into several segments.
                    uriBuilder.appendPath(requestParameter.getPath());
                }

                if(requestParameter.getParameter() != null)
                {
                    for (Map.Entry<String, String> entry : requestParameter.getParameter().entrySet())
                    {
                        uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }

                URL url = new URL(uriBuilder.build().toString());

                urlConnection = getHttpConnection(url);

                // If the mode is not a valid HTTP method, setRequestMethod throws and the
                // exception branch returns true.
                urlConnection.setRequestMethod(requestParameter.getRequestMode());
                if (optionalAuthenticationHeaderValue != null) {
                    urlConnection.setRequestProperty("Authorization", optionalAuthenticationHeaderValue);
                }

                if (requestParameter.getContentType() != null) {
                    urlConnection.setRequestProperty("Content-Type", requestParameter.getContentType());
                }

                // The body is written only for POST with a non-null body, using the platform
                // default charset for the bytes.
                if (urlConnection.getRequestMethod().equals("POST")) {
                    if (requestParameter.getBody() != null) {
                        urlConnection.setDoOutput(true);
                        OutputStream out = urlConnection.getOutputStream();
                        byte[] bytes = requestParameter.getBody().getBytes();
                        StreamCopyer.copy(new ByteArrayInputStream(bytes), out, bytes.length, new StreamCopyProgressPrinter());
                    }
                }

                int statusCode = urlConnection.getResponseCode();

                if(result != null)
                {
                    result.statusCode = statusCode;
                }
                // Status 200 to 298 counts as success; the body is read only then, and a null
                // input stream leaves result.data null.
                if(statusCode >= 200 && statusCode < 299) {
                    InputStream in = urlConnection.getInputStream();


                    if (in != null){
                        String data = AbstractResult.convertStreamToString(in);
                        if(result != null)
                        {
                            result.data = data;
                        }
                    }
                    return false;
                }
                else {
                    // Error responses read the error stream for logging only; result.data stays
                    // null, so listeners are not called.
                    String data = AbstractResult.convertStreamToString(urlConnection.getErrorStream());
                    LogEx.e("- Error: " + data + " - URL: " + url);
                    addLog("Http Status Code Error - " + data);
                    return true;
                }
            }
            catch (Exception e)
            {
                LogEx.e(e);
                addLog("Exception Happend - " + LogHelper.getStackTrace(e));
                return true;
            }
            finally
            {
                // Disconnect runs on every path that opened a connection, including early returns
                // and exceptions.
                if(urlConnection != null)
                {
                    try
                    {
                        urlConnection.disconnect();
                    } catch (Exception e)
                    {
                        LogEx.e(e);
                    }
                }
            }
        }
        else {
            LogEx.v("Not connected to correct wifi");
            addLog("Not connected to correct wifi");
        }
        // Reached only when not connected to the main Wi-Fi, so that case also reports failure.
        return true;
    }

    private final Runnable httpPollRunnable = new Runnable() {
        @Override
        public void run()
        {
            if(querys != null)
            {
                boolean isError = false;
                for (HttpQuery requestParameter : querys)
                {
                    HttpConnectorResult result = new HttpConnectorResult();
                    // isError is overwritten by each query, so only the last query's outcome picks
                    // the next delay; for example, with queries A failing and B succeeding, the
                    // next poll uses queryInterval.
                    isError = requestData(requestParameter, result);
                    // Listeners are notified per query and only when a body was read, so failures
                    // and empty successes produce no callback.
                    if(result.data != null) {
                        for (IHttpConnectorListener listener : listeners) {
                            listener.onContentReceived(result);
                        }
                    }
                }
                // Rescheduling is skipped after stop; otherwise the runnable posts itself again on
                // the same handler.
                if(!isStopped)
                {
                    if (isError) {
                        if(seperateThreadHandler != null && seperateThreadHandler.getHandler() != null) {
                            // Failed rounds back off to a fixed 15000 ms instead of queryInterval.
                            seperateThreadHandler.getHandler().postDelayed(this, 15000);
                        }
                    } else {
                        if(seperateThreadHandler != null && seperateThreadHandler.getHandler() != null) {
                            seperateThreadHandler.getHandler().postDelayed(this, queryInterval);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void start()
    {
        isStopped = false;
        seperateThreadHandler.init();
        // The first poll runs one second after start, not immediately.
        seperateThreadHandler.getHandler().postDelayed(httpPollRunnable, 1000);
    }

    @Override
    public void stop()
    {
        isStopped = true;
        if(seperateThreadHandler != null && seperateThreadHandler.getHandler() != null) {
            // Removes a pending poll before destroying the thread handler, so no queued run fires
            // afterwards.
            seperateThreadHandler.getHandler().removeCallbacks(httpPollRunnable);
        }
        seperateThreadHandler.destroy();
    }


}
