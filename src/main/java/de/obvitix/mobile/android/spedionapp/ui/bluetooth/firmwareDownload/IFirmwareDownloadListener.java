package de.obvitix.mobile.android.spedionapp.ui.bluetooth.firmwareDownload;

import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateProgress;

import java.io.File;

/**
 * Told about a firmware download of the FirmwareDownloadManager. Only
 * {@link #onFirmwareDownloadStarted()} comes on the caller's thread; the others come from the
 * download thread.
 */
public interface IFirmwareDownloadListener {

	void onFirmwareDownloadStarted();

	void onFirmwareDownloadProgress(AppUpdateProgress progress);

	void onFirmwareDownloadFinished(File firmwareFile, UpdateDescription updateDescription);

	void onFirmwareDownloadFailed(AppUpdateException exception);
}
