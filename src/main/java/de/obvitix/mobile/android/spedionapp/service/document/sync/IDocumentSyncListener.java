package de.obvitix.mobile.android.spedionapp.service.document.sync;

/**
 * Told when a document sync ran through.
 */
public interface IDocumentSyncListener {

	void onSuccessfulFinished();
}
