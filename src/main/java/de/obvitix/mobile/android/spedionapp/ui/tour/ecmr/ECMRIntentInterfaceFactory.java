/*
 * Builds the provider interfaces an activity may use from the stored credential config: a provider
 * gets an interface only when its credentials are present, otherwise its field stays null.
 * getAllIntentInterfaces lists the configured ones in a fixed order. getInterfaceForRequestCode
 * returns the first interface whose range contains a code, or null when none does, which is how
 * activities route onActivityResult. Each factory owns its own interface instances, so listeners
 * registered through one factory are not seen by another.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.ecmr;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.ECMRCredentialConfig;
import de.obvitix.mobile.android.spedionapp.model.tour.ecmr.ECMRProvider;

import java.util.ArrayList;
import java.util.List;

public class ECMRIntentInterfaceFactory {

	private final TransfollowIntentInterface transfollowIntentInterface;
	private final PioniraIntentInterface pioniraIntentInterface;

	public ECMRIntentInterfaceFactory(Context context) {
		ECMRCredentialConfig config = ECMRCredentialConfig.loadFromConfig(context);

		if (config != null && config.getTransfollowCredentialConfig() != null) {
			transfollowIntentInterface = new TransfollowIntentInterface(config.getTransfollowCredentialConfig());
		} else {
			transfollowIntentInterface = null;
		}

		if (config != null && config.getPioniraCredentialConfig() != null) {
			pioniraIntentInterface = new PioniraIntentInterface(config.getPioniraCredentialConfig());
		} else {
			pioniraIntentInterface = null;
		}
	}

	public static String intentActionToAppName(String action) {
		if (action != null) {
			if (action.contains("com.transfollow.tf")) {
				return "Transfollow";
			}

			if (action.contains("be.pionira.digicmr")) {
				return "Pionira DigiCMR";
			}
		}

		// Falls back to the raw action, or null for a null action, so an unknown app still yields
		// a readable name in the not-installed message.
		return action;
	}

	public List<ECMRIntentInterface> getAllIntentInterfaces() {
		List<ECMRIntentInterface> ecmrIntentInterfaces = new ArrayList<ECMRIntentInterface>();

		if (transfollowIntentInterface != null) {
			ecmrIntentInterfaces.add(transfollowIntentInterface);
		}

		if (pioniraIntentInterface != null) {
			ecmrIntentInterfaces.add(pioniraIntentInterface);
		}

		return ecmrIntentInterfaces;
	}

	public ECMRIntentInterface getIntentInterface(ECMRProvider provider) {
		switch (provider) {
			case PIONIRA:
				return pioniraIntentInterface;
			case TRANSFOLLOW:
				return transfollowIntentInterface;
		}

		// Also reached for a provider value without a case; callers get null just as for a
		// provider whose credentials are missing.
		return null;
	}

	public ECMRIntentInterface getInterfaceForRequestCode(int requestCode) {
		for (ECMRIntentInterface intentInterface : getAllIntentInterfaces()) {
			if (intentInterface.isInRequestCodeRange(requestCode)) {
				return intentInterface;
			}
		}

		return null;
	}
}
