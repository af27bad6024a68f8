package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.ui.camera.ParcelableIntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.ui.tour.ecmr.ECMRIntentInterface;
import de.obvitix.mobile.android.spedionapp.ui.tour.ecmr.ECMRIntentInterfaceFactory;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One provider whose app is opened to show the consignment notes of the vehicle to an inspector.
 */
@Root(name = "ECMRInspectionConfigEntry", strict = false)
public class ECMRInspectionConfigEntry {

	@Attribute(name = "ecmrProvider")
	private ECMRProvider ecmrProvider;

	public ECMRProvider getEcmrProvider() {
		return ecmrProvider;
	}

	/**
	 * Null when the provider has no credentials.
	 */
	public ParcelableIntentWithRequestCode createIntent(Context context, ECMRIntentInterfaceFactory factory) {
		ECMRIntentInterface intentInterface = factory.getIntentInterface(ecmrProvider);
		if (intentInterface == null) {
			return null;
		}
		return intentInterface.generateInspectionIntent(Vehicle.loadFromPreference(context));
	}
}
