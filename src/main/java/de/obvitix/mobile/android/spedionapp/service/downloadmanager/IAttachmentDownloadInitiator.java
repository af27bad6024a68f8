package de.obvitix.mobile.android.spedionapp.service.downloadmanager;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;

/**
 * Starts the download of an attachment once its download URL is known.
 */
public interface IAttachmentDownloadInitiator {

	/**
	 * url is null when the file is already there or the URL could not be converted.
	 */
	void initDownload(UrlBasedAttachment attachment, String url);
}
