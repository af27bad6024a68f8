package de.obvitix.mobile.android.spedionapp.service.dtoc;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.file.IDtcoFile;

/**
 * Gets the files a remote download manager has downloaded.
 */
public interface IDtcoRemoteDownloadFinishedListener {

	/**
	 * downloadTask is the task the file belongs to, or null when no task was due.
	 */
	void onDownloadFinished(IDtcoFile file, IRemoteDownloadTask downloadTask);

	/**
	 * Repeated downloads found no driver card in the slot.
	 */
	void onNoCardInSlot(CardSlot cardSlot);
}
