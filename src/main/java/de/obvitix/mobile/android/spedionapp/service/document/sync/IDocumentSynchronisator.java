package de.obvitix.mobile.android.spedionapp.service.document.sync;

/**
 * Brings the stored document tree in line with the server's.
 */
public interface IDocumentSynchronisator {

	void addListener(IDocumentSyncListener listener);

	void removeListener(IDocumentSyncListener listener);

	/**
	 * Blocks while the tree is loaded.
	 */
	void doSync();

	/**
	 * Starts the increasing http timeouts over from their first step.
	 */
	void resetSyncCounters();

	/**
	 * With true the next sync without changes looks for open read confirmations.
	 */
	void setShouldPerformReadConfirmationCheck(boolean doIt);
}
