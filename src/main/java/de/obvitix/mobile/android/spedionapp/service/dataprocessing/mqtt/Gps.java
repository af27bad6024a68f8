package de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt;

/**
 * A position received as JSON over MQTT by the MockGpsSender (keys in upper camel case:
 * Latitude, Longitude, Heading, Speed, Altitude).
 */
public class Gps {

	private double latitude;
	private double longitude;
	private float heading;
	private float speed;
	private Double altitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getHeading() {
		return heading;
	}

	public float getSpeed() {
		return speed;
	}

	public Double getAltitude() {
		return altitude;
	}
}
