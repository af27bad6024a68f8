package de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage;

/**
 * Who changed a stored message. The listeners use it to tell changes of the user apart from
 * those that came from the server or from the service itself.
 */
public enum DataSource {
	UI,
	WEBSERVICE,
	DATAPROCESSINGSERVICE
}
