/*
 * Callback for the end of adding a co-driver: onLoginFinished receives the new co-driver and the
 * login data, and loginFailed receives the exception and the worker.
 */
package de.obvitix.mobile.android.spedionapp.ui.driver;

import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;

/**
 * Learns how adding a co-driver ended.
 */
public interface IOnCoDriverLoginFinishedListener {

	void onLoginFinished(Driver coDriver, LoginData loginData);

	void loginFailed(LoginException exception, AbstractDriverManagementWorker worker);
}
