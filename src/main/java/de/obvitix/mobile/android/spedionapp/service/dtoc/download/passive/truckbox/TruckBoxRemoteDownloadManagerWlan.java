/*
 * Performs TruckBox remote downloads over the box's HTTP web interface. The constructor builds an
 * HttpConnector from a base URL in preferences, stored basic auth settings and the RDL status
 * query. The connector delivers content to a listener, which analyses it as RDL status and then
 * sends any diagnose or manual request left pending while the main Wi-Fi was not connected.
 * Downloads, resets, starts and the on-demand status are synchronous single requests through the
 * same connector, and a false result counts as success. start and stop attach and detach the
 * listener around the connector's own start and stop.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.truckbox;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.truckbox.TruckBoxWebinterfaceAuthSetting;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.HttpConnector;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.HttpConnectorResult;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.HttpQuery;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.IHttpConnectorListener;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.RDLStatus;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxRequest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.ManualRemoteDownloadConfig;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.log.LogHelper;

import com.google.gson.Gson;

public class TruckBoxRemoteDownloadManagerWlan extends AbstractTruckBoxRemoteDownloadManager
{
    /**
     * Query parameter names for the data set number and the download type in DDD file requests.
     */
    public static final String DATASET = "c";
    public static final String RDLType = "op";
    /**
     * Parses the JSON status body in getCurrentDownloadState.
     */
    private final Gson gson;

    private IHttpConnectorListener httpConnectorListener;
    private HttpConnector httpConnector;

    /**
     * Pending flags set when a request arrives while the main Wi-Fi is not connected. The listener
     * sends the request when the next status content arrives, and the send methods clear the
     * flags.
     */
    private boolean sendTruckboxDiagnoseDownloadTasksAfterMainWifiConnected = false;
    private boolean sendTruckboxManualRemoteDownloadTasksAfterMainWifiConnected = false;
    /**
     * Status query on ddd.fcgi with no parameters; it is handed to the connector and also sent
     * directly by getCurrentDownloadState.
     */
    private HttpQuery rdlStatusQuery;

    public TruckBoxRemoteDownloadManagerWlan(ContextWrapper contextWrapper, WifiConnectionManager wifiConnectionManager, IMainProcessingLogic processingLogic)
    {
        super(contextWrapper, wifiConnectionManager, processingLogic);

        gson = new Gson();
        rdlStatusQuery = new HttpQuery("RDLStatus");
        rdlStatusQuery.setPath("ddd.fcgi");
        TruckBoxWebinterfaceAuthSetting auth = TruckBoxWebinterfaceAuthSetting.loadFromPrefs(contextWrapper);
        // The base URL falls back to the given default address when the preference is absent, and
        // the auth string comes from the stored web interface settings.
        httpConnector = new HttpConnector(PrefsHelper.loadString(contextWrapper, "TRUCKBOX_BASE_URL", "http://192.168.0.1/"), rdlStatusQuery, contextWrapper, wifiConnectionManager, 30000, "TruckboxConnectionLog.txt", auth.buildBasicAuthStringOrNull());

        httpConnectorListener = new IHttpConnectorListener()
        {
            @Override
            public void onContentReceived(HttpConnectorResult content)
            {
                try
                {
                    // Content with null data is ignored. Pending tasks run only after a status
                    // body has been analysed, so they wait until the box answers, not just until
                    // Wi-Fi is up.
                    if (content != null && content.data != null)
                    {
                        analyseRDLStatus(content.data);

                        if (sendTruckboxDiagnoseDownloadTasksAfterMainWifiConnected)
                        {
                            setSendTruckboxDiagnoseDownloadTasks();
                        }

                        if (sendTruckboxManualRemoteDownloadTasksAfterMainWifiConnected)
                        {
                            sendTruckboxManualRemoteDownloadTasksAfterMainWifiConnected();
                        }

                    }
                }
                catch (Exception ex)
                {
                    LogEx.e("Error at processing data", ex);
                    writeLogEntry("Error at processing data:" + LogHelper.getStackTrace(ex));
                }
            }
        };

    }

    @Override
    public void start()
    {
        // The connector starts before the callback is added. stop reverses this order, removing
        // the callback before stopping the connector.
        httpConnector.start();
        httpConnector.addCallback(httpConnectorListener);
        LogEx.v("Start");

        writeLogEntry("TruckBoxRemoteDownloadManagerWlan start");
    }

    @Override
    public void stop()
    {
        httpConnector.removeCallback(httpConnectorListener);
        httpConnector.stop();
    }

    @Override
    public void dispose()
    {
        // Releases the connector created in the constructor; stop is separate and only detaches
        // and stops it.
        this.httpConnector.dispose();
    }

    /**
     * Driver 1, driver 2 and vehicle downloads share one path; the type and data set number in
     * remoteDownloadInfo select the file.
     */
    @Override
    protected void doDriver1Download(RemoteDownloadInfo remoteDownloadInfo)
    {
        doDownload(remoteDownloadInfo);
    }

    @Override
    protected void doDriver2Download(RemoteDownloadInfo remoteDownloadInfo)
    {
        doDownload(remoteDownloadInfo);
    }

    @Override
    protected void doVehicleDownload(RemoteDownloadInfo remoteDownloadInfo)
    {
        doDownload(remoteDownloadInfo);
    }

    private void doDownload(RemoteDownloadInfo remoteDownloadInfo)
    {
        // Builds a ddd.fcgi query with c set to the data set number and op set to the lowercased
        // type, e.g. data set 7 gives c=7. The request is synchronous, so its body is processed
        // right here.
        HttpQuery tmpQuery = new HttpQuery("DataDownload");
        tmpQuery.setPath("ddd.fcgi");
        tmpQuery.addParameter(DATASET, remoteDownloadInfo.truckboxRemoteDlInfo.dataSetNumber + "");
        tmpQuery.addParameter(RDLType, remoteDownloadInfo.truckboxRemoteDlInfo.type.toLowerCase() + "");

        HttpConnectorResult outItem = new HttpConnectorResult();

        // A false return means success. A successful reply with no data does nothing.
        if (!httpConnector.doSingleRequest(tmpQuery, outItem))
        {
            if (outItem.data != null)
            {
                processDownload(outItem.data);
            }
        }
        else
        {
            LogEx.w("Error at downloading data");
            writeLogEntry("Error at ddd data from box. See more in PritaliaConnectionLog.txt.");
        }
    }

    @Override
    protected String getCurrentDownloadState()
    {
        try
        {
            HttpConnectorResult outItem = new HttpConnectorResult();

            // Queries the box now instead of using a cached value, and stamps the parsed status
            // with the current time. On failure it returns the query tag with "= HasErrors"; an
            // exception yields the tag plus the exception message.
            if (!httpConnector.doSingleRequest(rdlStatusQuery, outItem))
            {
                return formatRDLStatus(gson.fromJson(outItem.data, RDLStatus.class), DateUtilities.getActDateTime());
            }
            else
            {
                return outItem.parameter.getTag() + "= HasErrors";
            }
        }
        catch (Exception e)
        {
            LogEx.e(e);
            return rdlStatusQuery.getTag() + " ; Exception=" + e.getLocalizedMessage();
        }
    }

    private void sendTruckboxManualRemoteDownloadTasksAfterMainWifiConnected()
    {
        // The reset is sent first and its result only logged; the start request follows even if
        // the reset failed. Mask, activity start and activity end come from the request built from
        // the stored config.
        ManualRemoteDownloadConfig config = ManualRemoteDownloadConfig.loadConfig(context);
        if (config != null)
        {
            HttpQuery tmpQuery = new HttpQuery("RDLReset");
            tmpQuery.setPath("rdl.fcgi");
            tmpQuery.addParameter("op", "reset");

            HttpConnectorResult resetResult = new HttpConnectorResult();
            boolean hasErrors = httpConnector.doSingleRequest(tmpQuery, resetResult);

            writeLogEntry("TruckBoxRemoteDownloadManagerWlan sendTruckboxManualRemoteDownloadTasks RDLReset done - Success: " + !hasErrors);

            TruckBoxRequest cmd = TruckBoxRequest.createStartRDLRequest(config);
            tmpQuery = new HttpQuery("RDLManuelTask");
            tmpQuery.setPath("rdl.fcgi");
            tmpQuery.addParameter("op", "start");
            tmpQuery.addParameter("mask", cmd.mask);
            tmpQuery.addParameter("actStart", cmd.ActStart);
            tmpQuery.addParameter("actEnd", cmd.ActEnd);

            HttpConnectorResult executeResult = new HttpConnectorResult();
            hasErrors = httpConnector.doSingleRequest(tmpQuery, executeResult);

            writeLogEntry("TruckBoxRemoteDownloadManagerWlan sendTruckboxManualRemoteDownloadTasks RDLManuelTask done - Success: " + !hasErrors);
        }

        // Cleared whether or not a config exists or either request succeeded, so each trigger
        // leads to at most one attempt.
        sendTruckboxManualRemoteDownloadTasksAfterMainWifiConnected = false;
    }

    /**
     * Dieser Aufruf startet die Diagnosefunktion der Truckbox
     */
    @Override
    public void sendDiagnoseDownloadTasks()
    {
        writeLogEntry("TruckBoxRemoteDownloadManagerWlan sendDiagnoseDownloadTasks start");
        // When connected, the request is sent at once on the calling thread. Otherwise it is
        // deferred to the listener through the flag.
        if (httpConnector.isConnectedToMainWifi())
        {
            setSendTruckboxDiagnoseDownloadTasks();
        }
        else
        {
            this.sendTruckboxDiagnoseDownloadTasksAfterMainWifiConnected = true;
        }
    }

    @Override
    public void triggerManualRemoteDownload()
    {
        writeLogEntry("TruckBoxRemoteDownloadManagerWlan triggerManualRemoteDownload start");
        // Same split as the diagnose case: send now on main Wi-Fi, otherwise mark it pending for
        // the listener.
        if (httpConnector.isConnectedToMainWifi())
        {
            sendTruckboxManualRemoteDownloadTasksAfterMainWifiConnected();
        }
        else
        {
            this.sendTruckboxManualRemoteDownloadTasksAfterMainWifiConnected = true;
        }
    }

    private void setSendTruckboxDiagnoseDownloadTasks()
    {
        boolean hasErrors;
        HttpConnectorResult outItem;
        // Quick mode sends only hwtest.fcgi with op=start. Otherwise an rdl.fcgi reset is followed
        // by the diagnose start, using mask and activity window from
        // createStartDiagnoseRDLRequest, whatever the reset result.
        if (PrefsHelper.loadBooleanPref(context, "WORKSHOP_DIAGNOSTICS_ENABLE_QUICK_MODE"))
        {
            HttpQuery testQuery = new HttpQuery("HWTestStart");
            testQuery.setPath("hwtest.fcgi");
            testQuery.addParameter("op", "start");

            outItem = new HttpConnectorResult();
            hasErrors = httpConnector.doSingleRequest(testQuery, outItem);
            writeLogEntry("TruckBoxRemoteDownloadManagerWlan start hardware test done - Success: " + !hasErrors);

        }
        else
        {
            HttpQuery tmpQuery = new HttpQuery("RDLReset");
            tmpQuery.setPath("rdl.fcgi");
            tmpQuery.addParameter("op", "reset");

            HttpConnectorResult resetResult = new HttpConnectorResult();
            hasErrors = httpConnector.doSingleRequest(tmpQuery, resetResult);

            writeLogEntry("TruckBoxRemoteDownloadManagerWlan sendDiagnoseDownloadTasks Reset done - Success: " + !hasErrors);

            TruckBoxRequest cmd = TruckBoxRequest.createStartDiagnoseRDLRequest();
            tmpQuery = new HttpQuery("RDLDiagTask");
            tmpQuery.setPath("rdl.fcgi");
            tmpQuery.addParameter("op", "start");
            tmpQuery.addParameter("mask", cmd.mask);
            tmpQuery.addParameter("actStart", cmd.ActStart);
            tmpQuery.addParameter("actEnd", cmd.ActEnd);

            HttpConnectorResult executeResult = new HttpConnectorResult();
            hasErrors = httpConnector.doSingleRequest(tmpQuery, executeResult);

            writeLogEntry("TruckBoxRemoteDownloadManagerWlan sendDiagnoseDownloadTasks RDLDiagTask done - Success: " + !hasErrors);
        }

        // Cleared after any attempt, whether it succeeded or not, so a failed diagnose request is
        // not retried automatically.
        sendTruckboxDiagnoseDownloadTasksAfterMainWifiConnected = false;
    }
}
