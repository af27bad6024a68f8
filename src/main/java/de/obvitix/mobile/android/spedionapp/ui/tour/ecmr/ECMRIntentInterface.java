/*
 * Contract for one eCMR provider integration: it builds signing intents for a place and an
 * inspection intent, owns a range of request codes used to route activity results back to it,
 * interprets those results and reports them to the single listener registered through
 * registerListener.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.ecmr;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.ui.camera.ParcelableIntentWithRequestCode;

import java.util.List;

public interface ECMRIntentInterface {

	public abstract void registerListener(IECMRInterfaceListener listener);

	public abstract void unregisterListener(IECMRInterfaceListener listener);

	public abstract List<ParcelableIntentWithRequestCode> generateSigningIntents(PlaceActivityBundle placeActivityBundle, ContextWrapper context);

	public abstract ParcelableIntentWithRequestCode generateInspectionIntent(Vehicle vehicle);

	public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

	public abstract boolean isInRequestCodeRange(int requestCode);

	public abstract String translateErrorCode(int errorCode, ContextWrapper context);
}
