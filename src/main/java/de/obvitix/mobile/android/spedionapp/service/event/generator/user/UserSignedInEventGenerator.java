/*
 * Raises or finishes an event from the user's sign-in state, checked both on each timer trigger
 * and when a login finishes. The state combines the stored SIGNEDIN flag with a driver loaded from
 * preferences, and the config picks whether the signed-in or the signed-out state counts as the
 * event.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.user;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class UserSignedInEventGenerator extends AbstractTimerBasedEventGenerator<UserSignedInEventGeneratorConfig> {
	private ContextWrapper context;

	public UserSignedInEventGenerator(UserSignedInEventGeneratorConfig config,  final ContextWrapper context) {
		super(config);
		this.context = context;
		LogEx.v("init");
	}

	private void checkLoginState() {
		boolean signedIn = PrefsHelper.loadBooleanPref(new ContextWrapper(context), "SIGNEDIN");
		boolean driverIsPresent = Driver.loadFromPreference(context) != null;
		// The stored flag alone is not enough: without a stored driver the user counts as signed
		// out.
		boolean loggedIn = signedIn && driverIsPresent;
		LogEx.v("SignIn=" + loggedIn);
		if (loggedIn) {
			if (getConfig().isEventOnSignedIn()) {
				onEvent();
			} else {
				onEventFinished();
			}
		} else {
			if (getConfig().isEventOnSignedOut()) {
				onEvent();
			} else {
				onEventFinished();
			}
		}
	}

	@Override
	public void notifyByTrigger() {
		checkLoginState();
	}

	@Override
	public void onLoginFinished() {
		LogEx.v("onLoginFinished");
		checkLoginState();
	}
}
