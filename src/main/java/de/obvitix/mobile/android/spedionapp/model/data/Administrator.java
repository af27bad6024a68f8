package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The administrator account the device is registered with, and the customer it belongs to. The
 * tokens come only with the login answer and are moved to the token store at once.
 */
@Root(name = "administrator", strict = false)
public class Administrator extends AbstractResult implements Serializable {

	private static final long serialVersionUID = 3402960975321841846L;

	@Element(name = "customer", required = false)
	public Customer Customer;

	@Element(name = "AuthenticationTokens", required = false)
	public AuthenticationTokens AuthenticationTokens;

	/**
	 * Uses the same "ADMINISTRATOR" key as saveAsPreference.
	 */
	public static Administrator loadFromPreference(Context context) {
		return PrefsHelper.loadObject(context, "ADMINISTRATOR", null);
	}

	public void saveAsPreference(Context context) {
		PrefsHelper.saveObject(context, "ADMINISTRATOR", this);
	}
}
