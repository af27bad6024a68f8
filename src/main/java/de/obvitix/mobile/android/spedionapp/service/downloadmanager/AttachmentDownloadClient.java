/*
 * Sends attachment download requests and state queries from a screen to the service through
 * AbstractDataServiceClient, and turns the service's answers back into listener calls.
 * initDownload and requestDownloadState only send bundles. The answer to a state query arrives
 * later as an AttachmentDownloadUpdateGetBundle, which the caller must hand to
 * handleUpdateGetBundle so the listener is called. reloadAttachment removes the local file and
 * lets the attachment start its download again through this client. downloadStateToString turns a
 * state into display text.
 */
package de.obvitix.mobile.android.spedionapp.service.downloadmanager;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.download.HttpDownloadInformation;
import de.obvitix.mobile.android.base.util.download.HttpDownloadState;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadUpdateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DownloadAttachmentProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;

/**
 * The screens' side of the attachment downloads: the downloads run in the service
 * (AttachmentDownloadServiceWorker), which reports them back as AttachmentDownloadUpdateGetBundle.
 */
public class AttachmentDownloadClient implements IAttachmentDownloadInitiator {

	/**
	 * Gets the state and progress of attachment downloads.
	 */
	public interface DownloadUpdateListener {
		void onUrlAttachmentUpdate(IDownloadableAttachment attachment, HttpDownloadInformation downloadInformation);
	}

	/**
	 * Every request of this class goes through this channel to the service; no download runs in
	 * the client itself.
	 */
	private final AbstractDataServiceClient dataServiceClient;

	public AttachmentDownloadClient(AbstractDataServiceClient dataServiceClient) {
		this.dataServiceClient = dataServiceClient;
	}

	/**
	 * Hands the download to the service.
	 */
	@Override
	public void initDownload(UrlBasedAttachment attachment, String url) {
		dataServiceClient.sendProcessBundle(new DownloadAttachmentProcessBundle(attachment, url).buildBundle());
	}

	/**
	 * The service answers with an AttachmentDownloadUpdateGetBundle.
	 */
	public void requestDownloadState(UrlBasedAttachment attachment) {
		// Without a local path there is nothing to ask about, so no request is sent and no update
		// will ever reach the listener for this call.
		if (attachment.getLocalPath() != null) {
			dataServiceClient.get(new AttachmentDownloadUpdateGetBundle(attachment).buildBundle());
		}
	}

	/**
	 * Deletes the local file and downloads the attachment again.
	 */
	public void reloadAttachment(UrlBasedAttachment attachment, ContextWrapper context, DownloadUpdateListener listener) {
		// The old file is removed first, and only then does the attachment start its download
		// again, with this client as initiator, so the request ends up in initDownload and goes to
		// the service.
		attachment.delete(context);
		attachment.initDownload(context, this, listener);
	}

	public void handleUpdateGetBundle(AttachmentDownloadUpdateGetBundle bundle, DownloadUpdateListener listener) {
		// Answers without download info are dropped, so the listener only sees updates that carry
		// a state.
		if (bundle.getDownloadInfo() != null) {
			listener.onUrlAttachmentUpdate(bundle.getAttachment(), bundle.getDownloadInfo());
		}
	}

	public static String downloadStateToString(HttpDownloadState state, Context context) {
		// Null and any state without its own case, such as UNKNOWN, both give the unknown text.
		if (state == null) {
			return context.getString(R.string.attachment_download_state_unknown);
		}
		switch (state) {
			case PENDING:
				return context.getString(R.string.attachment_download_state_pending);
			case RUNNING:
				return context.getString(R.string.downloading);
			case PAUSE:
				return context.getString(R.string.attachment_download_state_paused);
			case SUCCESSFUL:
				return context.getString(R.string.attachment_download_state_successful);
			case FAILED:
				return context.getString(R.string.attachment_download_state_failed);
			default:
				return context.getString(R.string.attachment_download_state_unknown);
		}
	}
}
