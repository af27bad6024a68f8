package de.obvitix.mobile.android.spedionapp.ui.tour.ecmr;

import de.obvitix.mobile.android.spedionapp.ui.camera.ParcelableIntentWithRequestCode;

/**
 * Receives the outcome of an intent handed to an eCMR partner app. Every result ends in
 * onIntentSuccessfulProcessed or onErrorHappened.
 */
public interface IECMRInterfaceListener {

	/**
	 * The partner app needs this intent (e.g. a login) before the pending one can be processed.
	 */
	void intentHasToBeProcessedFirst(ParcelableIntentWithRequestCode intent);

	void onIntentSuccessfulProcessed(int requestCode);

	void onErrorHappened(String errorText, int errorCode);
}
