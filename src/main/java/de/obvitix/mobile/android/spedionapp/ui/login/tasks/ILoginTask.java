package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.RetryLoginException;

/**
 * One step of a login run. The steps run one after the other on a worker thread.
 */
public interface ILoginTask {

	/**
	 * Runs the step. A LoginException ends the login with its message; a RetryLoginException
	 * skips to the next step.
	 */
	void doTask(LoginData loginData, ContextWrapper contextWrapper, IProgressUpdater progressUpdater) throws LoginException, RetryLoginException;

	/**
	 * Text shown while the step runs.
	 */
	String getShortDescription(ContextWrapper contextWrapper);

	/**
	 * Stops a step that waits for something.
	 */
	void cancel();
}
