package de.obvitix.mobile.android.spedionapp.service.tire;

/**
 * Why the TireServiceWorker has no tire info to show.
 */
public enum TireInfoLoadingError {
	NO_FMS_DATA_RECEIVED_SINCE_START,
	NO_BLUETOOTH_CONNECTION_ESTABLISHED,
	NO_BLUETOOTH_TIRE_DATA_RECEIVED_SINCE_START,
	RESTFUL_SIMPEX_ERROR
}
