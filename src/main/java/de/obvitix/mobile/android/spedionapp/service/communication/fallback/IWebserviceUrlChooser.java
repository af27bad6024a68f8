package de.obvitix.mobile.android.spedionapp.service.communication.fallback;

/**
 * Gives the URL of a server that has one or more alternative addresses.
 */
public interface IWebserviceUrlChooser {

	String getUrl();
}
