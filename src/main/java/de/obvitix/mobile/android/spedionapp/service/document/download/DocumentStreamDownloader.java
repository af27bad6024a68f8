package de.obvitix.mobile.android.spedionapp.service.document.download;

import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Writes the response stream of a document download into the document's file. When bytes were
 * already downloaded, the stream is the rest of the file and is appended.
 */
public class DocumentStreamDownloader implements RestfulSimpexClient.IAbstractResultCreator {

	/**
	 * Progress is reported every PROGRESS_STEP bytes.
	 */
	private static final int PROGRESS_STEP = 64 * 1024;

	private final DocumentDownloader downloader;
	private final DocumentFile documentFile;

	public DocumentStreamDownloader(DocumentDownloader downloader, DocumentFile documentFile) {
		this.downloader = downloader;
		this.documentFile = documentFile;
	}

	@Override
	public AbstractResult create(String contentEncoding, InputStream inputStream) throws Exception {
		InputStream in = "gzip".equalsIgnoreCase(contentEncoding) ? new GZIPInputStream(inputStream) : inputStream;
		File file = documentFile.getFileInStoage();
		boolean append = documentFile.getDownloadedBytes() > 0 && file.exists();
		if (!append) {
			// only the server download resumes at the offset; a URL download always sends the whole file
			boolean partialFileMissing = documentFile.getDownloadedBytes() > 0 && documentFile.getUrl() == null;
			documentFile.setDownloadedBytes(0);
			if (partialFileMissing) {
				throw new IOException("Partial document file is missing, download must restart from the beginning");
			}
		}
		documentFile.setDownloadCurrentlyRunning(true);
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buffer = new byte[8192];
			int sinceLastReport = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				documentFile.setDownloadedBytes(documentFile.getDownloadedBytes() + read);
				sinceLastReport += read;
				if (sinceLastReport >= PROGRESS_STEP) {
					sinceLastReport = 0;
					downloader.onProgress(documentFile);
				}
			}
		} finally {
			out.close();
			documentFile.setDownloadCurrentlyRunning(false);
		}
		documentFile.setDownloadFinished(true);
		downloader.onFinished(documentFile);
		return null;
	}
}
