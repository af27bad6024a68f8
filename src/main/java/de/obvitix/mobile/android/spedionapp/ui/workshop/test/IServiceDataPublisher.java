package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

/**
 * A workshop screen that hands the data service's data to its registered tests.
 */
public interface IServiceDataPublisher {

	void addListener(IServiceDataListener listener);

	void removeListener(IServiceDataListener listener);

	/**
	 * Milliseconds between two requests of the FMS data; 0 when the screen does not poll.
	 */
	int getRefreshIntervall();
}
