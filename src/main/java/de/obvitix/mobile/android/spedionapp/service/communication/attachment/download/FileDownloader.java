package de.obvitix.mobile.android.spedionapp.service.communication.attachment.download;

import de.obvitix.mobile.android.spedionapp.service.communication.attachment.stream.StreamCopyProgressPrinter;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.stream.StreamCopyer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file by HTTP GET into a stream.
 */
public class FileDownloader {

	private static final int TIMEOUT_IN_MS = 30000;

	/**
	 * Copies the body into out and closes it.
	 *
	 * @throws IOException when the server answers with an error status or the transfer fails
	 */
	public void download(String url, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_IN_MS);
			connection.setReadTimeout(TIMEOUT_IN_MS);
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("Download of " + url + " failed: HTTP " + responseCode);
			}
			StreamCopyer.copy(connection.getInputStream(), out, connection.getContentLength(), new StreamCopyProgressPrinter());
		} catch (IOException e) {
			out.close();
			throw e;
		} finally {
			connection.disconnect();
		}
	}
}
