/*
 * Base screen that downloads one document when a button is pressed and then opens it. Subclasses
 * supply the layout, the address and the button texts. onCreate wires the button btn_help_download
 * to onClickDownload, which either opens the file kept in downloadedFile or starts DownloadTask on
 * a pool thread. The task's result comes back in onPostExecute, which stores it, re-enables the
 * button and opens the file. The screen needs no data from the data service, so the data hooks
 * return null or do nothing.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.obvitix.mobile.android.base.util.HTTPSConnectionHelper;
import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * Screen with a help document (e.g. instructions as PDF) that the button btn_help_download of the
 * layout downloads once and then shows in the default viewer.
 */
public abstract class AbstractHelpDownloadActivity extends AbstractDataServiceClient {

	/**
	 * Result of the last download. It is null before any download and after a failed one, so the
	 * next press tries again.
	 */
	private File downloadedFile;

	public abstract int getLayoutId();

	/**
	 * Address of the document, or null if there is none.
	 */
	public abstract String getDownloadUrl();

	public abstract String getDownloadButtonString();

	public abstract String getDownloadingString();

	public abstract String getShowDownloadedFileString();

	public abstract String getTryAgainString();

	/**
	 * Language of the app, e.g. "de", to choose the document.
	 */
	protected String getLang() {
		return Locale.getDefault().getLanguage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// A layout without that button gets no download function.
		Button downloadButton = getDownloadButton();
		if (downloadButton != null) {
			downloadButton.setText(getDownloadButtonString());
			downloadButton.setOnClickListener(this::onClickDownload);
		}
	}

	private Button getDownloadButton() {
		return findViewById(R.id.btn_help_download);
	}

	/**
	 * Shows the document once downloaded, else downloads it first.
	 */
	public void onClickDownload(View view) {
		// A kept file is reused only while it still exists; if the temp file was deleted, the
		// document is downloaded again.
		if (downloadedFile != null && downloadedFile.exists()) {
			AttachmentHelper.showFileInDefaultViewer(this, downloadedFile, 0, false);
			return;
		}
		String url = getDownloadUrl();
		if (url == null) {
			return;
		}
		// The button stays disabled during the download, so a second press cannot start a second
		// task.
		getDownloadButton().setEnabled(false);
		getDownloadButton().setText(getDownloadingString());
		new DownloadTask().executeOnThreadPool(url);
	}

	@Override
	public List<DataType> getDataTypes() {
		return null;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	@Override
	public void onDataServiceConnected() {
		// no data needed
	}

	/**
	 * Downloads into the temp folder; the result is the file, or null on failure.
	 */
	private class DownloadTask extends ThreadPoolAsyncTask<String, Void, File> {

		@Override
		protected File doInBackground(String... urls) {
			try {
				URL url = new URL(urls[0]);
				// The file is named after the last part of the address path. E.g. the path
				// /docs/help.pdf gives help.pdf in the temp folder.
				File file = FileHelper.getFileInTempFolder(new File(url.getPath()).getName());
				HttpURLConnection connection = HTTPSConnectionHelper.getConnection(url);
				// Try-with-resources closes the stream, and the finally block disconnects even
				// when copying fails.
				try (InputStream in = connection.getInputStream()) {
					FileHelper.copy(in, file);
				} finally {
					connection.disconnect();
				}
				return file;
			} catch (Exception e) {
				LogEx.e("Help download failed", e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file) {
			downloadedFile = file;
			Button downloadButton = getDownloadButton();
			downloadButton.setEnabled(true);
			// On failure the button offers another attempt. On success it switches to showing the
			// file, and the file is then opened.
			if (file == null) {
				downloadButton.setText(getTryAgainString());
				return;
			}
			downloadButton.setText(getShowDownloadedFileString());
			AttachmentHelper.showFileInDefaultViewer(AbstractHelpDownloadActivity.this, file, 0, false);
		}
	}
}
