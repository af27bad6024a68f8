/*
 * Downloads go one at a time on the calling thread. download() passes a DocumentStreamDownloader
 * to the client; that writer calls onProgress and onFinished back while it fills the file. Each
 * callback first writes the DocumentFile's values onto its provider row through saveState and then
 * tells the listeners. Failures in the client or the writer are caught in download(), so one bad
 * document does not stop downloadAllOpenDocuments from going on to the next. That method loads the
 * vehicle, collects the open documents in tree order and downloads them with one shared client.
 */
package de.obvitix.mobile.android.spedionapp.service.document.download;

import android.content.Context;
import android.database.Cursor;

import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementLogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.document.provider.DocumentContentProvider;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads documents into their files and keeps their download state in the
 * DocumentContentProvider. Protected documents are only downloaded by the ProtectedDocumentActivity,
 * after the driver's inputs got their URL. Blocks while downloading.
 */
public class DocumentDownloader {

	private final Context context;
	/**
	 * Copy-on-write, so a listener can be added while a download thread is iterating in onProgress
	 * or onFinished. addListener skips a listener that is already present (by equals).
	 */
	private final List<IDocumentDownloadProgressListener> listeners = new CopyOnWriteArrayList<IDocumentDownloadProgressListener>();

	public DocumentDownloader(Context context) {
		this.context = context;
	}

	public void addListener(IDocumentDownloadProgressListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private void saveState(DocumentFile documentFile) {
		try {
			// The row is found by the document's id. A failed save is only logged, so a download
			// never aborts because its state could not be written. The provider's update ignores
			// tree columns, so the node does not move.
			context.getContentResolver().update(documentFile.getContentProviderUri(DocumentContentProvider.CONTENT_URI_BASE), documentFile.getValues(), null, null);
		} catch (Exception e) {
			LogEx.e("Document state not saved", e);
		}
	}

	/**
	 * Called by DocumentStreamDownloader about every 64 KiB. The state is saved before the
	 * listeners run, so a listener that reads the provider sees the new byte count.
	 */
	void onProgress(DocumentFile documentFile) {
		saveState(documentFile);
		for (IDocumentDownloadProgressListener listener : listeners) {
			listener.onProgressChange(documentFile);
		}
	}

	void onFinished(DocumentFile documentFile) {
		saveState(documentFile);
		DocumentManagementLogFileWriter.writeLog("Document downloaded", documentFile);
		for (IDocumentDownloadProgressListener listener : listeners) {
			// Each listener gets the final progress first and the success notice after it.
			listener.onProgressChange(documentFile);
			listener.onSuccessfulFinished();
		}
	}

	/**
	 * A document with a URL is fetched from there, any other from the server, continuing after
	 * the bytes already downloaded. A failed download is counted in the document.
	 */
	public void download(DocumentFile documentFile, RestfulSimpexClient client, int vehicleId) {
		try {
			if (documentFile.getUrl() != null) {
				client.downloadUrlBasedFile(documentFile, new DocumentStreamDownloader(this, documentFile));
			} else {
				client.getFile(documentFile, vehicleId, new DocumentStreamDownloader(this, documentFile));
			}
		} catch (Exception e) {
			// This also catches the IOException for a missing partial file. The writer has already
			// reset downloadedBytes to 0 by then, so the saved row records 0 bytes and the next
			// attempt starts from the beginning.
			documentFile.setHasDownloadError(true);
			documentFile.setDownloadErrorCount(documentFile.getDownloadErrorCount() + 1);
			saveState(documentFile);
			DocumentManagementLogFileWriter.writeLog("Download failed: " + e.getMessage(), documentFile);
		}
	}

	/**
	 * Downloads every unprotected document that is not downloaded yet.
	 */
	public void downloadAllOpenDocuments() {
		// A server download needs the vehicle id, so without a stored vehicle nothing is
		// downloaded.
		Vehicle vehicle = Vehicle.loadFromPreference(context);
		if (vehicle == null) {
			return;
		}
		List<DocumentFile> openDocuments = new ArrayList<DocumentFile>();
		// The all-files URI adds level > 0, so the root row is never included. Sorting by lft
		// gives tree order, parents before their children.
		Cursor cursor = context.getContentResolver().query(DocumentContentProvider.CONTENT_URI_GET_ALL_FILES, null,
				"isDirectory = 0 AND isProtected = 0 AND downlaodFinished = 0", null, "lft ASC");
		if (cursor != null) {
			try {
				// All rows are read into objects and the cursor is closed before any download
				// starts, so no cursor stays open during the long transfers.
				while (cursor.moveToNext()) {
					openDocuments.add(new DocumentFile(cursor));
				}
			} finally {
				cursor.close();
			}
		}
		if (openDocuments.isEmpty()) {
			return;
		}
		DocumentManagementLogFileWriter.writeLog(openDocuments.size() + " documents to download");
		// One client serves all documents. Because download() catches its own failures, every
		// listed document gets an attempt.
		RestfulSimpexClient client = RestfulSimpexClient.createClient(context);
		for (DocumentFile documentFile : openDocuments) {
			download(documentFile, client, vehicle.Id);
		}
	}
}
