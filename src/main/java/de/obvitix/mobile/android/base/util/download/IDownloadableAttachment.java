package de.obvitix.mobile.android.base.util.download;

import java.io.File;

/**
 * Something a download manager can fetch into a local file.
 */
public interface IDownloadableAttachment {

    /**
     * @param downloadPath the download manager's folder (see IDownloadManager.getDownloadPath)
     */
    File getLocalFile(String downloadPath);

    /**
     * Where the downloaded file is kept.
     */
    String getLocalPath();

    String getName();

    void setDownloadState(HttpDownloadState downloadState);
}
