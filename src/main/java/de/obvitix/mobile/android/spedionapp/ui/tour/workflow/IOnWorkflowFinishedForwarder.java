package de.obvitix.mobile.android.spedionapp.ui.tour.workflow;

/**
 * A screen that runs workflows and forwards their finished input to registered listeners.
 */
public interface IOnWorkflowFinishedForwarder {

	void addOnWorkflowFinishedListener(IOnWorkflowFinishedListener listener);

	void removeOnWorkflowFinishedListener(IOnWorkflowFinishedListener listener);

	/**
	 * Removes every listener with this name.
	 */
	void removeOnWorkflowFinishedListener(String listenerName);
}
