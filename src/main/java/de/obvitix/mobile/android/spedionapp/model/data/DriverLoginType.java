package de.obvitix.mobile.android.spedionapp.model.data;

/**
 * How a driver came to be logged in. Only manually logged-in drivers are logged out by the
 * automatic (card or tag) logins.
 */
public enum DriverLoginType {
	Manually,
	AutomaticallyByDriverCard,
	AutomaticallyByTag
}
