/*
 * Downloads an update file over HTTP(S) with resumable range requests, keeping the started
 * downloads in preferences under "UPDATE_RUNNING_DOWNLOADS" so offsets and error counts survive
 * between runs. doTask reloads that list and drops entries for which
 * isUpdateURLEqualAndHashNotEqual holds. It then reuses or creates the entry for the description,
 * reads the size with HEAD, fetches the missing tail with GET and reports progress. A file is
 * accepted if it exists and, when the entry has a hash, matches it; reset clears the list and
 * deletes downloaded .apk files.
 */
package de.obvitix.mobile.android.spedionapp.util.update.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.HTTPSConnectionHelper;
import de.obvitix.mobile.android.spedionapp.model.data.DownloadInfo;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateProgress;
import de.obvitix.mobile.android.spedionapp.util.update.IAppUpdateProgressNotifier;
import de.obvitix.mobile.android.spedionapp.util.update.UpdateStorageHelper;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.AbstractUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.UpdateTaskInfo;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;
import de.obvitix.mobile.base.utils.log.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DownloadUpdateTask extends AbstractUpdateTask
{

    /**
     * Error limit per saved entry: when errCounter reaches it, the entry is removed so a later
     * attempt starts with a new one.
     */
    private static final int MAX_RETRYS_PER_DOWNLOAD = 15; // Max Errors per Download
    private final IAppUpdateProgressNotifier appUpdateProgressNotifier;

    /**
     * Working copy of the saved entries; every load replaces it with the stored list, so changes
     * must be saved before the next load or they are lost.
     */
    private List<DownloadInfo> alreadyStartedRunningDownloads = new ArrayList<DownloadInfo>();

    public DownloadUpdateTask(final IAppUpdateProgressNotifier appUpdateProgressNotifier)
    {
        this.appUpdateProgressNotifier = appUpdateProgressNotifier;
    }

    private void closeFileStream(final FileOutputStream out)
    {
        if (out != null)
        {
            try
            {
                out.close();
            }
            catch (IOException e2)
            {
                LogEx.e("Exception:", e2);
            }
        }
    }

    /**
     * Each request gets a 10000 ms read timeout and asks the server to close the connection after
     * the response, so the HEAD and GET requests share no socket.
     */
    private HttpURLConnection getDownloadConnection(final DownloadInfo dlInfo, final String requestMethod) throws IOException
    {
        HttpURLConnection connection = HTTPSConnectionHelper.getConnection(new URL(dlInfo.getUpdateURL()));
        connection.setReadTimeout(10000);
        connection.setRequestMethod(requestMethod);
        connection.setRequestProperty("Connection", "close");
        return connection;
    }

    /**
     * Reloads the saved list first, then returns the first entry matching URL and hash, keeping
     * its downloadedBytes and errCounter for resuming; a new entry is only stored when the caller
     * saves.
     */
    private DownloadInfo getDownloadInfo(final UpdateDescription updateDescription, final ContextWrapper context)
    {

        loadCurrentlyRunningDownloads(context);
        if (alreadyStartedRunningDownloads != null)
        {
            for (DownloadInfo dlInfo : alreadyStartedRunningDownloads)
            {

                if (dlInfo.isUpdateURLAndHashEqual(updateDescription))
                {
                    return dlInfo;
                }
            }
        }

        DownloadInfo dlInfo = new DownloadInfo(updateDescription);

        alreadyStartedRunningDownloads.add(dlInfo);

        return dlInfo;
    }

    private String getHashOfDownloadedUpdateFile(File downloadedUpdateFile)
    {
        return HashBuilder.getHashOfFile(downloadedUpdateFile);
    }

    /**
     * Sends HEAD and returns Content-Length as int; a missing or non-numeric header gives -1, and
     * any status other than 200 throws, so the caller counts a failed attempt.
     */
    private int getTotalDownloadSize(DownloadInfo dlInfo) throws Exception
    {
        int totalContentLength = 0;
        HttpURLConnection connection = null;

        try
        {
            connection = getDownloadConnection(dlInfo, "HEAD");

            connection.connect();

            int response = connection.getResponseCode();

            // check for http_ok (200)
            if (response == HttpURLConnection.HTTP_OK)
            {
                long contentLength = getHeaderFieldLong(connection, "Content-Length", -1);
                LogEx.v("getTotalDownloadSize contentLength= " + contentLength);
                totalContentLength = (int) contentLength;
            }
            else
            {
                throw new Exception("Content length of Download can't be read from server.");
            }
        }

        finally
        {

            if (connection != null)
            {
                try
                {
                    connection.disconnect();
                }
                catch (Exception e2)
                {

                    LogEx.e(e2);
                }
            }

        }

        return totalContentLength;
    }

    /**
     * Existence alone suffices when the entry has no hash; otherwise the file's hash must match,
     * ignoring letter case.
     */
    private boolean isDownloadVaild(UpdateTaskInfo updateTaskInfo, DownloadInfo dlInfo)
    {
        boolean ret = false;
        File downloadedUpdateFile = getUpdateFile(updateTaskInfo.updateDescription, updateTaskInfo.context);
        if (downloadedUpdateFile != null && downloadedUpdateFile.exists())
        {

            ret = true;

            if (dlInfo.hash != null)
            {
                final String hashOfDownloadedUpdateFile = getHashOfDownloadedUpdateFile(downloadedUpdateFile);

                ret = hashOfDownloadedUpdateFile.equalsIgnoreCase(dlInfo.hash);
            }
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
	private void loadCurrentlyRunningDownloads(ContextWrapper context)
    {
        // A null result from the store becomes an empty list so callers can add to it.
        alreadyStartedRunningDownloads = (List<DownloadInfo>) PrefsHelper.loadObject(context, "UPDATE_RUNNING_DOWNLOADS", new ArrayList<DownloadInfo>());
        if(alreadyStartedRunningDownloads==null)
        {
            alreadyStartedRunningDownloads = new ArrayList<DownloadInfo>();
        }
    }

    private void removeDownloadInfo(DownloadInfo dlInfo, ContextWrapper context)
    {
        alreadyStartedRunningDownloads.remove(dlInfo);
        saveCurrentlyRunningDownloads(context);
    }

    private void removeOldDownloadInfos(final UpdateDescription updateDescription, final ContextWrapper context)
    {

        loadCurrentlyRunningDownloads(context);

        // Matches are collected first and removed afterwards, since removing inside the for-each
        // loop can throw ConcurrentModificationException.
        List<DownloadInfo> oldInfos = new ArrayList<DownloadInfo>();
        if (alreadyStartedRunningDownloads != null)
        {
            for (DownloadInfo dlInfo : alreadyStartedRunningDownloads)
            {

                if (dlInfo.isUpdateURLEqualAndHashNotEqual(updateDescription))
                {
                    oldInfos.add(dlInfo);
                }
            }
        }

        for (DownloadInfo dlInfo : oldInfos)
        {
            alreadyStartedRunningDownloads.remove(dlInfo);
        }

        saveCurrentlyRunningDownloads(context);

    }

    private void saveCurrentlyRunningDownloads(final ContextWrapper context)
    {
        PrefsHelper.saveObject(context, "UPDATE_RUNNING_DOWNLOADS", alreadyStartedRunningDownloads);
    }

    @Override
    public boolean doTask(UpdateTaskInfo updateTaskInfo) throws AppUpdateException
    {
        // A cancel before starting returns false without network access or touching the saved
        // list.
        if (isCanceled)
        {
            writeLog("Update Cancelled");
            return false;
        }

        checkNetworkConnection(updateTaskInfo.context);

        printCurrentlyRunningDownloads(updateTaskInfo.context);

        FileOutputStream downloadedUpdateFileOS = null;

        DownloadInfo dlInfo = null;

        int retryCount;
        // Up to five attempts per call; an invalid file found without fetching drops its entry and
        // loops to download anew, while caught errors loop only while errCounter stays at 2 or
        // below.
        for (retryCount = 0; retryCount < 5; retryCount++)
        {

            // retry download if connection failed
            int totalUpdateSize = 0;
            int remainingSizeOfUpdate = 0;
            HttpURLConnection connection = null;
            NetworkInfoHelper.startTag(5);

            try
            {
                removeOldDownloadInfos(updateTaskInfo.updateDescription, updateTaskInfo.context);

                dlInfo = getDownloadInfo(updateTaskInfo.updateDescription, updateTaskInfo.context);

                writeLog("Update Start New DL :" + dlInfo);

                int totalDownloadSize = getTotalDownloadSize(dlInfo);

                writeLog("Update TotalUpdateSize :" + totalDownloadSize);

                // When the saved byte count already reaches the server size, no GET is made and
                // the existing file goes straight to validation.
                boolean needToLoadUpdateFromServer = (dlInfo.downloadedBytes < totalDownloadSize);

                if (!needToLoadUpdateFromServer)
                {
                    writeLog("Update File was already downloaded :" + dlInfo);
                    downloadedUpdateFileOS = null;
                }
                else
                {

                    writeLog("Update Download of Data is needed");

                    connection = getDownloadConnection(dlInfo, "GET");
                    // Resumes from the saved offset: with 3000 bytes saved the header reads
                    // "bytes=3000-".
                    connection.setRequestProperty("Range", "bytes=" + dlInfo.downloadedBytes + "-");
                    connection.connect();
                    remainingSizeOfUpdate = connection.getContentLength();
                    // A 200 reply to a range request carries the whole file, so the offset is
                    // reset and the file rewritten from 0; 3000 saved bytes plus a 200 of length
                    // 10000 give a total of 10000, not 13000.
                    if (dlInfo.downloadedBytes > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        dlInfo.downloadedBytes = 0;
                    }
                    writeLog("Update: HTTP-ResponseCode:" + connection.getResponseCode() + "; RemainingSizeOfUpdate:" + remainingSizeOfUpdate);
                    if (remainingSizeOfUpdate <= 0)
                    {
                        downloadedUpdateFileOS = null;
                        writeLog("Update DL Finished :" + dlInfo);
                    }
                    else
                    {
                        // With 3000 saved and a 206 carrying 7000 remaining, progress is reported
                        // against 10000.
                        totalUpdateSize = dlInfo.downloadedBytes + remainingSizeOfUpdate;
                        writeLog("Update CombinedTotalSizeOfUpdate=" + totalUpdateSize);

                        downloadedUpdateFileOS = UpdateStorageHelper.getUpdateFile(updateTaskInfo.updateDescription, dlInfo.downloadedBytes);

                        InputStream in = connection.getInputStream();

                        int bytesRead = 0;
                        byte[] buffer = new byte[4096];
                        while ((bytesRead = in.read(buffer)) != -1)
                        {
                            // Cancelling stops reading with downloadedBytes at what was written;
                            // the finally block saves that count so a later call can resume.
                            if (isCanceled)
                            {
                                break;
                            }
                            downloadedUpdateFileOS.write(buffer, 0, bytesRead);
                            dlInfo.downloadedBytes += bytesRead;
                            appUpdateProgressNotifier.notifyProgressListeners(new AppUpdateProgress(totalUpdateSize, dlInfo.downloadedBytes));
                        }

                        writeLog("Update DL Finished :" + dlInfo);
                    }
                }

                if (!isCanceled)
                {
                    // Closed before the file is hashed; the second close in finally then has no
                    // effect.
                    closeFileStream(downloadedUpdateFileOS);

                    if (isDownloadVaild(updateTaskInfo, dlInfo))
                    {
                        writeLog("Update: Download da, Hash passt auch. --> Kann gleich installiert werden.");
                        return true;

                    }
                    else if (remainingSizeOfUpdate > 0)
                    {
                        writeErrorLog("Update: Download is nicht valide, da Hash nicht passt oder Update nicht vorhanden ist.");
                        removeDownloadInfo(dlInfo, updateTaskInfo.context);
                        throw new AppUpdateException(AppUpdateException.AppUpdateErrorCode.DOWNLOAD_FAILURE);

                    }
                    else
                    {
                        // Nothing was fetched and the existing file is invalid; dropping the entry
                        // lets the next pass create a new one and download again.
                        writeErrorLog("Update: Download war schon da, aber nicht valide, da Hash nicht passt oder Update nicht vorhanden ist. --> Erneuter herrunterladen ");
                        removeDownloadInfo(dlInfo, updateTaskInfo.context);
                    }
                }
                else
                {
                    writeLog("Update Cancelled");
                    return false;
                }

            }
            catch (Exception e)
            {
                writeErrorLog("loadUpdate fehlgeschlagen; current DLInfo:" + dlInfo + ";" + e + " " + e.getMessage() + "\n" + LogHelper.getStackTrace(e));

                // errCounter lives on the saved entry, not in this loop, so it can carry over from
                // earlier calls; once above 2, any caught error ends the task with
                // DOWNLOAD_FAILURE.
                dlInfo.errCounter++;

                if (dlInfo.errCounter >= MAX_RETRYS_PER_DOWNLOAD)
                {
                    writeErrorLog("DL Info reset; dlInfo.errCounter > MAX_RETRYS_PER_DOWNLOAD");

                    removeDownloadInfo(dlInfo, updateTaskInfo.context);
                }

                if (dlInfo.errCounter > 2)
                {
                    throw new AppUpdateException(AppUpdateException.AppUpdateErrorCode.DOWNLOAD_FAILURE);
                }
                else
                {
                    writeErrorLog("retry download after exception");
                }

            }
            finally
            {
                // Runs on every exit, including returns and throws, so downloadedBytes and
                // errCounter persist, and entries removed above stay removed.
                saveCurrentlyRunningDownloads(updateTaskInfo.context);
                closeFileStream(downloadedUpdateFileOS);
                if (connection != null)
                {
                    connection.disconnect();
                }
                NetworkInfoHelper.stopTag(5);
                writeLog(NetworkInfoHelper.getObvitixAppNetworkUsageStatSingleLine());
            }

        }

        // Reached only when all five attempts ended in the invalid-existing-file branch or in
        // caught errors that did not throw.
        return false;
    }

    /**
     * Long.parseLong throws NumberFormatException on null or non-numeric text, so an absent header
     * returns def.
     */
    public long getHeaderFieldLong(URLConnection connection, String name, long def)
    {
        try
        {
            String value = connection.getHeaderField(name);
            LogEx.v("getTotalDownloadSize " + name + "= " + value);
            return Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            return def;
        }

    }

    /**
     * Reloads first so the log numbers, from 1, reflect the stored state.
     */
    public void printCurrentlyRunningDownloads(final ContextWrapper context)
    {
        loadCurrentlyRunningDownloads(context);

        if (alreadyStartedRunningDownloads != null)
        {
            int count = 0;
            for (DownloadInfo dlInfo : alreadyStartedRunningDownloads)
            {
                LogEx.v(++count + " - " + dlInfo);
            }
        }
    }

    @Override
    public void reset(ContextWrapper context)
    {
        writeLog("Reset Task");

        resetCurrentlyRunningDownloads(context);

        // Only regular files ending in ".apk" are deleted; subdirectories and other files remain.
        for (File f : UpdateStorageHelper.getUpdateDownloadDirectory().listFiles())
        {
            if (f.isFile())
            {
                LogEx.v("File in  DL Dir = " + f.getAbsolutePath());

                if (f.getName().endsWith(".apk"))
                {
                    LogEx.v("Delete File in  DL Dir = " + f.getAbsolutePath());
                    f.delete();
                }

            }
        }
    }

    /**
     * Persists an empty list, discarding every saved offset and error count.
     */
    public void resetCurrentlyRunningDownloads(ContextWrapper context)
    {
        loadCurrentlyRunningDownloads(context);

        if (alreadyStartedRunningDownloads != null)
        {

            alreadyStartedRunningDownloads.clear();

        }

        saveCurrentlyRunningDownloads(context);
    }

}
