package de.obvitix.mobile.android.spedionapp.ui.trailer.registration;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerLogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the trailer or load carrier a tag (NFC, barcode, BLE) belongs to through the web
 * service. Resolved tags are kept, so scanning the same tag again needs no request.
 */
public class TrailerByTagResolver {

	private static TrailerByTagResolver instance;

	private final ContextWrapper context;
	private final Map<String, Vehicle> resolvedTags = new HashMap<String, Vehicle>();

	private TrailerByTagResolver(ContextWrapper context) {
		// The instance lives as long as the process, so it keeps the application, not the caller.
		this.context = new ContextWrapper(context.getApplicationContext());
	}

	public static synchronized TrailerByTagResolver getInstance(ContextWrapper context) {
		if (instance == null) {
			instance = new TrailerByTagResolver(context);
		}
		return instance;
	}

	/**
	 * Null when the web service knows no object with this tag. A failed request throws the
	 * RestfulSimpexException of the client.
	 */
	public synchronized Vehicle getTrailerOrLoadCarrierByTag(String tag) {
		if (resolvedTags.containsKey(tag)) {
			return resolvedTags.get(tag);
		}
		Vehicle vehicle = RestfulSimpexClient.createClient(context).getTrailerOrLoadCarierByTag(tag);
		TrailerLogHelper.writeLog("Tag " + tag + " resolved to " + (vehicle != null ? vehicle.getName() : null));
		if (vehicle != null) {
			resolvedTags.put(tag, vehicle);
		}
		return vehicle;
	}
}
