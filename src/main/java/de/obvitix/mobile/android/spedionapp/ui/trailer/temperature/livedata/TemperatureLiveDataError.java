package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata;

/**
 * Why the live temperatures of a trailer could not be loaded.
 */
public class TemperatureLiveDataError {

	private final String errorDescription;
	private final int trailerId;

	public TemperatureLiveDataError(String errorDescription, Integer trailerId) {
		this.errorDescription = errorDescription;
		this.trailerId = trailerId;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	/**
	 * A plain int, so callers compare it by value with the Integer id of a trailer.
	 */
	public int getTrailerId() {
		return trailerId;
	}
}
