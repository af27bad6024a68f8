package de.obvitix.mobile.android.spedionapp.ui.login;

/**
 * Lets a running login task show its progress (and an error text) on the screen.
 */
public interface IProgressUpdater {

	void refresh(LoginProgress loginProgress);
}
