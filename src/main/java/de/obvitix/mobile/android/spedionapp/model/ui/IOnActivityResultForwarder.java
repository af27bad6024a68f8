package de.obvitix.mobile.android.spedionapp.model.ui;

/**
 * A screen that passes its next activity result on to registered listeners.
 */
public interface IOnActivityResultForwarder {

	void addOnActivityResultListener(IOnActivityResultListener listener);

	void removeOnActivityResultListener(IOnActivityResultListener listener);
}
