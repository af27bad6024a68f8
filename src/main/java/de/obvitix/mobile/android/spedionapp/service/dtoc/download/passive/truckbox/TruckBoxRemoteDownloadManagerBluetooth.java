/*
 * Drives TruckBox remote downloads over Bluetooth. A check on its own timeout thread asks the box
 * for RDL status every 30 seconds and sends any diagnose or manual download request that is still
 * pending. Replies arrive asynchronously through the Bluetooth data router's RDL listener
 * callbacks, which pass them to the inherited status analysis and download processing. The check
 * thread exists only between start and stop, so rescheduling does nothing outside that window.
 * Requests for diagnose or manual downloads set a pending flag and are tried at once; if the box
 * is not reachable, each later check retries them. Each driver or vehicle download sends a DDD
 * file request and delays the next check to three minutes.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.truckbox;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxBluetoothDataRouter;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetooth;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxRequest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.ManualRemoteDownloadConfig;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.timeout.SeparateThreadTimeoutHelper;

public class TruckBoxRemoteDownloadManagerBluetooth extends AbstractTruckBoxRemoteDownloadManager implements TruckBoxBluetoothDataRouter.ITruckBoxBluetoothRDLDataRouterListener
{
    /**
     * Delay before the next status check after a DDD file request has been sent (180 000 ms); the
     * check itself goes back to the default interval once it has run.
     */
    public final static int CHECK_INTERVAL_IF_DOWNLOAD_IS_RUNNING = 180 * 1000;
    /**
     * Regular status-check interval of 30 000 ms, also used as the delay before the first check
     * after start.
     */
    public final static int CHECK_INTERVAL_DEFAULT = 30 * 1000;

    private TruckBoxFmsManagerBluetooth truckBoxFmsManagerBluetooth;

    /**
     * Timeout thread that runs rdlCheck; it is null before start and after stop, and
     * rescheduleRdlCheck relies on that to do nothing.
     */
    private SeparateThreadTimeoutHelper downloadThread;

    /**
     * Pending-request flags, set when a diagnose or manual download is requested and cleared only
     * once the request is sent while connected, so rdlCheck keeps retrying them on each run. The
     * diagnose flag also relaxes the connection test in isConnectedToTruckbox.
     */
    private boolean sendTruckboxDiagnoseDownloadTasksAfterBTConnected = false;
    private boolean sendTruckboxManualRemoteDownloadTasksAfterBTConnected = false;

    public TruckBoxRemoteDownloadManagerBluetooth(TruckBoxFmsManagerBluetooth truckBoxFmsManagerBluetooth, ContextWrapper contextWrapper, WifiConnectionManager wifiConnectionManager, IMainProcessingLogic processingLogic)
    {
        super(contextWrapper, wifiConnectionManager, processingLogic);
        this.truckBoxFmsManagerBluetooth = truckBoxFmsManagerBluetooth;
    }

    @Override
    public void start()
    {
        // The base class starts first. The thread is created and initialised before the first
        // check is scheduled, and registration with the router comes last, after the check loop is
        // set up.
        super.start();
        downloadThread = new SeparateThreadTimeoutHelper("TruckBoxRemoteDownloadManagerBluetooth");
        downloadThread.init();
        this.downloadThread.setTimeout(CHECK_INTERVAL_DEFAULT, rdlCheck);
        truckBoxFmsManagerBluetooth.getBluetoothDataRouter().registerRDL(this);

        writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth start");
    }

    @Override
    public void stop()
    {
        // The check is cancelled before the thread is destroyed, and the field is nulled so a
        // later reschedule, such as one from doDownload, does nothing. Unregistering stops further
        // RDL callbacks before the base class is stopped.
        if (downloadThread != null)
        {
            downloadThread.stopTimeout(rdlCheck);
            downloadThread.destroy();
            downloadThread = null;
        }
        truckBoxFmsManagerBluetooth.getBluetoothDataRouter().unregisterRDL(this);
        super.stop();
    }

    @Override
    public void sendDiagnoseDownloadTasks()
    {
        // Setting the flag before the connection test matters: once it is set,
        // isConnectedToTruckbox also accepts a connection without the auth check. If the request
        // cannot be sent now, the flag stays set and rdlCheck retries it.
        sendTruckboxDiagnoseDownloadTasksAfterBTConnected = true;
        writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth sendDiagnoseDownloadTasks");
        if (isConnectedToTruckbox())
        {
            sendTruckboxDiagnoseDownloadTasks();
        }
        else
        {
            writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth sendDiagnoseDownloadTasks - not connected -> try later");
        }
    }

    @Override
    public void triggerManualRemoteDownload()
    {
        // The manual request needs a connection that passed the auth check, unless a diagnose
        // request is also pending. The flag stays set so rdlCheck can retry.
        sendTruckboxManualRemoteDownloadTasksAfterBTConnected = true;
        writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth triggerManualRemoteDownload");
        if (isConnectedToTruckbox())
        {
            sendManualRemoteDownloadTasks();
        }
        else
        {
            writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth triggerManualRemoteDownload - not connected -> try later");
        }
    }

    /**
     * Driver 1, driver 2 and vehicle downloads all take the same path; the type and data set
     * number in remoteDownloadInfo select the file.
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

    private boolean isConnectedToTruckbox()
    {
        // True when the box is connected with the auth check passed, or, while a diagnose request
        // is pending, connected without that check. For example, an unauthenticated link gives
        // true with a pending diagnose request and false without one.
        return this.truckBoxFmsManagerBluetooth.isConnected() || (sendTruckboxDiagnoseDownloadTasksAfterBTConnected && truckBoxFmsManagerBluetooth.isConnectedWithoutAuthCheck());
    }

    private void sendManualRemoteDownloadTasks()
    {
        // The connection is checked again because rdlCheck also calls this method. RDL_RESET is
        // sent before the start request built from the stored manual config.
        if (isConnectedToTruckbox())
        {
            ManualRemoteDownloadConfig config = ManualRemoteDownloadConfig.loadConfig(context);
            if (config != null)
            {
                truckBoxFmsManagerBluetooth.sendDataToBox(TruckBoxRequest.RDL_RESET.toJson());
                TruckBoxRequest cmd = TruckBoxRequest.createStartRDLRequest(config);
                String req = cmd.toJson();
                writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth REQ:" + req);
                truckBoxFmsManagerBluetooth.sendDataToBox(req);
                writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth sendManualRemoteDownloadTasks - done");
            }
            // Cleared even when no config is stored, so a missing config drops the request instead
            // of retrying it on every check.
            sendTruckboxManualRemoteDownloadTasksAfterBTConnected = false;
        }
    }

    private void sendTruckboxDiagnoseDownloadTasks()
    {
        if (isConnectedToTruckbox())
        {
            // Quick mode sends only a hardware test start. Otherwise a reset is followed by the
            // diagnose RDL start request.
            if (PrefsHelper.loadBooleanPref(context, "WORKSHOP_DIAGNOSTICS_ENABLE_QUICK_MODE"))
            {
                truckBoxFmsManagerBluetooth.sendDataToBox(TruckBoxRequest.HWTEST_START.toJson());
                writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth send HWTEST_START - done");
            }
            else
            {
                truckBoxFmsManagerBluetooth.sendDataToBox(TruckBoxRequest.RDL_RESET.toJson());
                TruckBoxRequest cmd = TruckBoxRequest.createStartDiagnoseRDLRequest();
                String req = cmd.toJson();
                writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth REQ:" + req);
                truckBoxFmsManagerBluetooth.sendDataToBox(req);
                writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth sendDiagnoseDownloadTasks - done");
            }

            // Cleared only inside the connected branch, so a request made while disconnected is
            // kept until a later check sends it.
            sendTruckboxDiagnoseDownloadTasksAfterBTConnected = false;
        }
    }

    @Override
    protected String getCurrentDownloadState()
    {
        // Reports the inherited last RDL status and its timestamp as they stand; no request is
        // sent to the box here.
        return formatRDLStatus(lastRDLStatus, lastRDLStatusTimestamp);
    }


    private void doDownload(RemoteDownloadInfo remoteDownloadInfo)
    {
        // The type is lowercased and the data set number turned into a string, e.g. data set 7
        // becomes "7". The reply comes back later through onRDLData, so the next status check is
        // pushed back to three minutes meanwhile.
        TruckBoxRequest request = TruckBoxRequest.createDDDFileRequest(remoteDownloadInfo.truckboxRemoteDlInfo.type.toLowerCase() + "", remoteDownloadInfo.truckboxRemoteDlInfo.dataSetNumber + "");
        truckBoxFmsManagerBluetooth.sendDataToBox(request.toJson());
        rescheduleRdlCheck(CHECK_INTERVAL_IF_DOWNLOAD_IS_RUNNING);
        writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth Send TruckBoxRequest : " + request.toJson());
    }

    private void rescheduleRdlCheck(long delay)
    {
        if (downloadThread != null)
        {
            // Replaces the scheduled check with one that runs after the given delay.
            downloadThread.stopLastAndSetNewTimeout(delay, rdlCheck);
        }
    }

    /**
     * Runs on downloadThread. It polls RDL status, retries pending diagnose and manual requests,
     * then reschedules itself at the default interval, which also restores 30 s after a download's
     * 180 s delay.
     */
    private final Runnable rdlCheck = new Runnable()
    {
        private int cnt = 0;
        @Override
        public void run()
        {
            // Logs only every 60th run, about once every 30 minutes at 30 s intervals; the first
            // run (cnt 0) always logs.
            if (cnt % 60 == 0)
            {
                writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth run RDLCheck. Connected = " + isConnectedToTruckbox());
            }

            if (isConnectedToTruckbox())
            {
                // The status reply is not awaited here; it arrives through onRDLStatusData.
                truckBoxFmsManagerBluetooth.sendDataToBox(TruckBoxRequest.RDL_STATUS.toJson());

                if(sendTruckboxDiagnoseDownloadTasksAfterBTConnected)
                {
                    sendTruckboxDiagnoseDownloadTasks();
                }

                if(sendTruckboxManualRemoteDownloadTasksAfterBTConnected)
                {
                    sendManualRemoteDownloadTasks();
                }
            }

            rescheduleRdlCheck(CHECK_INTERVAL_DEFAULT);
            cnt++;
        }
    };

    @Override
    public void onRDLData(String data)
    {
        // Exceptions from processing are logged and swallowed, so they do not reach the router
        // that delivered the data.
        try
        {
            LogEx.v("New RDL Data Recevied");
            processDownload(data);
        }
        catch (Exception e)
        {
            LogEx.e(e);
            writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth error " + e.getMessage());
        }
    }

    @Override
    public void onRDLStatusData(String data)
    {
        // Status data feeds the inherited status analysis that getCurrentDownloadState reports,
        // with the same exception handling.
        try
        {
            LogEx.v("New RDL Status Recevied:" + data);
            analyseRDLStatus(data);
        }
        catch (Exception e)
        {
            LogEx.e(e);
            writeLogEntry("TruckBoxRemoteDownloadManagerBluetooth error " + e.getMessage());
        }
    }
}
