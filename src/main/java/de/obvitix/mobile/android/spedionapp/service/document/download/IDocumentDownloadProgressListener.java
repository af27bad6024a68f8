package de.obvitix.mobile.android.spedionapp.service.document.download;

import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;

/**
 * Told by a DocumentDownloader about the progress of its downloads.
 */
public interface IDocumentDownloadProgressListener {

	void onProgressChange(DocumentFile documentFile);

	/**
	 * A document was downloaded completely.
	 */
	void onSuccessfulFinished();
}
