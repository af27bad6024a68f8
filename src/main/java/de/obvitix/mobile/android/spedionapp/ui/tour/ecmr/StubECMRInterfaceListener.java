package de.obvitix.mobile.android.spedionapp.ui.tour.ecmr;

import de.obvitix.mobile.android.spedionapp.ui.camera.ParcelableIntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Stands in while no screen is registered at an eCMR interface. Callbacks are only logged.
 */
public class StubECMRInterfaceListener implements IECMRInterfaceListener {

	@Override
	public void intentHasToBeProcessedFirst(ParcelableIntentWithRequestCode intent) {
		LogEx.w("ECMR: no listener registered, intent dropped"); //$NON-NLS-1$
	}

	@Override
	public void onIntentSuccessfulProcessed(int requestCode) {
		LogEx.w("ECMR: no listener registered, success of request " + requestCode + " dropped"); //$NON-NLS-1$
	}

	@Override
	public void onErrorHappened(String errorText, int errorCode) {
		LogEx.w("ECMR: no listener registered, error " + errorCode + " dropped: " + errorText); //$NON-NLS-1$
	}
}
