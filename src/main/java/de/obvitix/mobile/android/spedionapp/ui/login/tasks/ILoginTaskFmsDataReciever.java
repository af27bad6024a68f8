package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;

/**
 * A login task that waits for vehicle data (e.g. the tachograph card of driver 1).
 */
public interface ILoginTaskFmsDataReciever {

	void onFmsDataRecieved(FmsSummary fmsSummary);
}
