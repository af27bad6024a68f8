package de.obvitix.mobile.android.spedionapp.service.device.gps;

/**
 * Registered at the GpsPositionCache; gets every position the cache accepts.
 */
public interface ILocationListener {

	void onLocationChange(SerializableLocation location);
}
