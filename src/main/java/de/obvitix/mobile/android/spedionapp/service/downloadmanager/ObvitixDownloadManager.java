package de.obvitix.mobile.android.spedionapp.service.downloadmanager;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.download.DownloadFolderDownloadManagerHelper;
import de.obvitix.mobile.android.base.util.download.DownloadManagerHelper;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;

/**
 * The app's downloads through the Android DownloadManager, hidden from the user and logged in the
 * DownloadManager log.
 */
public class ObvitixDownloadManager extends DownloadFolderDownloadManagerHelper {

	public ObvitixDownloadManager(ContextWrapper context) {
		super(DownloadManagerLogFileWriter::writeLogFile, true);
	}

	/**
	 * downloadInternal stores the file at the attachment's local path, otherwise in the download
	 * folder. A disabled Android DownloadManager is switched on first.
	 */
	public void initDownload(ContextWrapper context, IDownloadableAttachment attachment, String url, boolean downloadInternal) {
		if (!DownloadManagerHelper.isAndroidDownloadManagerEnabled(context)) {
			DownloadManagerLogFileWriter.writeLogFile("Android DownloadManager disabled - enable it");
			DownloadManagerHelper.enableDownloadManager(context);
		}
		downloadAttachment(context, attachment, url, downloadInternal);
	}
}
