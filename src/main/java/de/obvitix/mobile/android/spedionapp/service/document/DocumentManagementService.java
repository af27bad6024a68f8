package de.obvitix.mobile.android.spedionapp.service.document;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.document.download.DocumentDownloader;
import de.obvitix.mobile.android.spedionapp.service.document.download.MobileNetworkAndTimerBasedDocumentDownloadController;
import de.obvitix.mobile.android.spedionapp.service.document.provider.DocumentContentProvider;
import de.obvitix.mobile.android.spedionapp.service.document.sync.DocumentSynchronisator;
import de.obvitix.mobile.android.spedionapp.service.document.sync.IDocumentSyncListener;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Document management of the service (DOCUMENT_MANAGEMENT_ENABLED): keeps the document tree of
 * vehicle and driver in sync with the server and downloads the documents, one run at a time on its
 * own thread. The download controller decides when a run starts.
 */
public class DocumentManagementService implements IServiceWorker {

	private final ContextWrapper context;
	private final DocumentSynchronisator documentSynchronisator;
	private final DocumentDownloader documentDownloader;
	private final MobileNetworkAndTimerBasedDocumentDownloadController documentDownloadController;
	private final SeperateThreadHandler handler = new SeperateThreadHandler("DocumentManagement");

	private final Runnable syncAndDownloadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				documentSynchronisator.doSync();
				documentDownloader.downloadAllOpenDocuments();
			} catch (Exception e) {
				LogEx.e("Document sync failed", e);
				DocumentManagementLogFileWriter.writeLog("Document sync failed: " + e.getMessage());
			}
		}
	};

	/**
	 * Must be created on a thread with a Looper (the synchronisator posts its notifications there).
	 */
	public DocumentManagementService(ContextWrapper context, IDataProcessingServiceInterface dataProcessingService) {
		this.context = context;
		this.documentSynchronisator = new DocumentSynchronisator(context, dataProcessingService, true);
		this.documentDownloader = new DocumentDownloader(context);
		this.documentDownloadController = new MobileNetworkAndTimerBasedDocumentDownloadController(this, context);
	}

	public MobileNetworkAndTimerBasedDocumentDownloadController getDocumentDownloadController() {
		return documentDownloadController;
	}

	public void addDocumentSyncListener(IDocumentSyncListener listener) {
		documentSynchronisator.addListener(listener);
	}

	/**
	 * Runs a sync at once; the listeners hear when it is done. The first try of a request starts
	 * the http timeouts over.
	 */
	public void forceSync(boolean isFirstTry) {
		if (isFirstTry) {
			documentSynchronisator.resetSyncCounters();
		}
		syncAndDownloadInBackground();
	}

	/**
	 * A run that is already waiting is not queued twice.
	 */
	public void syncAndDownloadInBackground() {
		if (handler.getHandler() == null) {
			handler.init();
		}
		handler.getHandler().removeCallbacks(syncAndDownloadRunnable);
		handler.getHandler().post(syncAndDownloadRunnable);
	}

	/**
	 * Deletes the stored tree and all downloaded files; the next sync loads everything again.
	 */
	public void clearAllDocuments() {
		DocumentManagementLogFileWriter.writeLog("Clear all documents");
		context.getContentResolver().delete(DocumentContentProvider.CONTENT_URI_BASE, null, null);
		FileHelper.clearDir(FileHelper.getDirOnSDinObvitixFolder("Documents"));
	}

	@Override
	public boolean isEnabled() {
		return PrefsHelper.loadBooleanPref(context, "DOCUMENT_MANAGEMENT_ENABLED");
	}

	@Override
	public void start() {
		handler.init();
		documentDownloadController.start();
		syncAndDownloadInBackground();
	}

	@Override
	public void stop() {
		documentDownloadController.stop();
		if (handler.getHandler() != null) {
			handler.getHandler().removeCallbacks(syncAndDownloadRunnable);
		}
	}

	@Override
	public void dispose() {
		handler.destroy();
	}
}
