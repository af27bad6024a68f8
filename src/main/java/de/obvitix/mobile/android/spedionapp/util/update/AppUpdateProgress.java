package de.obvitix.mobile.android.spedionapp.util.update;

/**
 * How far the download of an update has got.
 */
public class AppUpdateProgress {
    public final int totalUpdateSizeInByte;
    public final int alreadyDownloadedInByte;

    public AppUpdateProgress(int totalUpdateSizeInByte, int alreadyDownloadedInByte) {
        this.totalUpdateSizeInByte = totalUpdateSizeInByte;
        this.alreadyDownloadedInByte = alreadyDownloadedInByte;
    }
}
