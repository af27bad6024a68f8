/*
 * Callback for the end of a driver and co-driver swap: onDriverChangeFinished receives the new and
 * the previous driver, and loginFailed receives the exception and the worker.
 */
package de.obvitix.mobile.android.spedionapp.ui.driver;

import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;

/**
 * Learns how swapping driver and co-driver ended.
 */
public interface IOnDriverChangeFinishedListener {

	void onDriverChangeFinished(Driver newDriver, Driver previousDriver);

	void loginFailed(LoginException exception, AbstractDriverManagementWorker worker);
}
