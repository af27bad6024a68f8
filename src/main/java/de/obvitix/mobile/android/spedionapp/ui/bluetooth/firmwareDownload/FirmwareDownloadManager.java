/*
 * Downloads a firmware file on a dedicated handler thread and reports the outcome to an
 * IFirmwareDownloadListener. The constructor creates and initialises the thread, so each manager
 * owns one. downloadFirmware reports the start on the caller's thread, then posts a job 100 ms
 * later. That job runs AppUpdateCheck against the given URL, forwards its progress, and ends with
 * either a finished or a failed callback. Every callback except the start therefore arrives on the
 * worker thread.
 */
package de.obvitix.mobile.android.spedionapp.ui.bluetooth.firmwareDownload;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateProgress;
import de.obvitix.mobile.android.spedionapp.util.update.IAppUpdateProgressListener;

import java.io.File;

public class FirmwareDownloadManager {

    private final IFirmwareDownloadListener listener;
    private final ContextWrapper context;
    private final SeperateThreadHandler seperateThreadHandler;

    public FirmwareDownloadManager(IFirmwareDownloadListener listener, ContextWrapper context) {
        this.listener = listener;
        this.context = context;
        seperateThreadHandler = new SeperateThreadHandler("FirmwareUpdateThread");
        // The thread must be initialised here, before downloadFirmware asks for its handler.
        seperateThreadHandler.init();
    }

    public void downloadFirmware(final String url) {
        listener.onFirmwareDownloadStarted();
        seperateThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final AppUpdateCheck update = new AppUpdateCheck(context);
                update.registerAppUpdateProgressListener(new IAppUpdateProgressListener() {
                    @Override
                    public void onAppUpdateProgressChange(AppUpdateProgress progress) {
                        listener.onFirmwareDownloadProgress(progress);
                    }
                });
                // The supplied URL replaces the default update location that AppUpdateCheck would
                // otherwise use.
                update.setOverridenUpdateURl(url);
                try {
                    // Finished is reported only if both start and getUpdateFile complete. An
                    // AppUpdateException from either call turns into onFirmwareDownloadFailed, and
                    // other exceptions are not caught here.
                    UpdateDescription updateDescription = update.start();
                    File updateFile = update.getUpdateFile(updateDescription);
                    listener.onFirmwareDownloadFinished(updateFile, updateDescription);
                } catch (AppUpdateException e) {
                    LogEx.e("UpdateDownload Exception", e);
                    listener.onFirmwareDownloadFailed(e);
                }
            }
        }, 100);
    }

}
