/*
 * Immutable snapshot of one download's progress; the three values are stored as given.
 */
package de.obvitix.mobile.android.spedionapp.ui.document;

/**
 * Progress of a document download.
 */
public class DownloadInfo {

    public final int progressInPercent;
    public final int downloadedBytes;
    public final int sizeInBytes;

    public DownloadInfo(int progressInPercent, int downloadedBytes, int sizeInBytes) {
        this.progressInPercent = progressInPercent;
        this.downloadedBytes = downloadedBytes;
        this.sizeInBytes = sizeInBytes;
    }
}
