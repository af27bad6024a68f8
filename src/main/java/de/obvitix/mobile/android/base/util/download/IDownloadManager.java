package de.obvitix.mobile.android.base.util.download;

import android.content.Context;

/**
 * Downloads attachments in the background and reports their progress to DownloadListeners.
 */
public interface IDownloadManager {

    void addDownloadListener(DownloadManagerHelper.DownloadListener listener);

    void downloadAttachment(Context context, IDownloadableAttachment attachment, String url, Boolean downloadInternal);

    boolean fileExistsInDownloadFolder(IDownloadableAttachment attachment);

    String getDownloadPath();

    /**
     * A short text naming this download manager for the app info screen.
     */
    String getInfosForAppInfos(Context context);

    HttpDownloadState getDownloadState(IDownloadableAttachment attachment, Context context);

    Integer getNrOfRunningDownloads(Context context);

    void quitAllRunningDownloads(Context context);

    void quitDownload(Context context, String localPath);

    /**
     * Starts progress reports for a download already running for the attachment.
     *
     * @return whether such a download was found
     */
    boolean registerForProgressUpdate(Context context, IDownloadableAttachment attachment, String url);
}
