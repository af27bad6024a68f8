package de.obvitix.mobile.android.spedionapp.model.tour.ecmr;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Credentials per eCMR provider, read from the preference ECMR_CREDENTIAL_CONFIG. A provider
 * without credentials is not used.
 */
@Root(name = "ECMRCredentialConfig", strict = false)
public class ECMRCredentialConfig {

	@Element(name = "Transfollow", required = false)
	private ECMRCredentialConfigEntry transfollowCredentialConfig;

	@Element(name = "Pionira", required = false)
	private ECMRCredentialConfigEntry pioniraCredentialConfig;

	/**
	 * Returns null when the preference is missing or empty, or when parsing fails.
	 */
	public static ECMRCredentialConfig loadFromConfig(Context context) {
		String configStringPreference = PrefsHelper.loadPref(context, "ECMR_CREDENTIAL_CONFIG");
		if (configStringPreference != null && configStringPreference.length() > 0) {
			try {
				return SimpleXMLSerializer.deserializeFromString(ECMRCredentialConfig.class, configStringPreference);
			} catch (Exception e) {
				LogEx.e(e);
			}
		}
		return null;
	}

	public ECMRCredentialConfigEntry getPioniraCredentialConfig() {
		return pioniraCredentialConfig;
	}

	public ECMRCredentialConfigEntry getTransfollowCredentialConfig() {
		return transfollowCredentialConfig;
	}
}
