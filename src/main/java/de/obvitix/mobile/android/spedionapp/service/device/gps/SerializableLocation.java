/*
 * Serializable position snapshot used as ILocation and IGPSData. Built from an Android Location,
 * it rounds latitude and longitude to 5 decimals and bearing and altitude to 2, converts speed
 * from m/s to km/h, and stamps the current time instead of the fix time. Other constructors take
 * raw values or copy another instance. Distances come from Location.distanceBetween, and
 * isLocationWithGpsFix treats a position as fixed when it is recent and accurate.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.fms.model.IGPSData;
import de.obvitix.mobile.fms.model.ILocation;

import java.io.Serializable;
import java.util.Date;

public class SerializableLocation implements Serializable, ILocation, IGPSData {
	private static final long serialVersionUID = -6537209900028373107L;
	/**
	 * Example: 25 m/s times 3.6 gives 90 km/h.
	 */
	private static final float METER_PER_SECOND_TO_KILOMETER_PER_HOUR_CONSTANT = 3.6f;

	public double latitude;
	public double longitude;
	public float bearing;
	public float accuracy;
	public Date timeStamp;
	public float speed;
	public double altitude;

	public SerializableLocation(Location location) {
		super();
		this.latitude = round(location.getLatitude(), 5);
		this.longitude = round(location.getLongitude(), 5);
		this.bearing = roundFloat(location.getBearing(), 2);
		this.accuracy = location.getAccuracy();
		this.altitude = round(location.getAltitude(), 2);
		this.speed = convertSpeedToKmPerHour(location.getSpeed());
		// The time of creation, not location.getTime(), so age checks measure how long ago this
		// snapshot was taken.
		this.timeStamp = DateUtilities.getActDateTime();
	}

	private float convertSpeedToKmPerHour(float speed) {
		return speed * METER_PER_SECOND_TO_KILOMETER_PER_HOUR_CONSTANT;
	}

	private double round(double value, int places) {
		// Scales, rounds half up and scales back: round(12.3456, 2) gives 1234.56, then 1235, then
		// 12.35.
		return Math.round(value * Math.pow(10, places)) / Math.pow(10, places);
	}

	private float roundFloat(float value, int places) {
		return (float) round(value, places);
	}

	public double distanceBetweenInMeter(SerializableLocation location) {
		return distanceBetweenInMeter(location.latitude, location.longitude);
	}

	/**
	 * Berechnet die Distanz in Metern zur übergebenen Position
	 */
	public double distanceBetweenInMeter(double latitude, double longitude) {
		float distance = 0.0F;
		// Only results[0], the distance, is read.
		float[] results = new float[10];
		try {
			Location.distanceBetween(this.latitude, this.longitude, latitude, longitude, results);
			distance = results[0];
		} catch (Exception e) {
			LogEx.v("Distanz konnte nicht berechntet werden:", e);
			// Any failure of the calculation is logged and rethrown as IllegalArgumentException,
			// so callers never get a silent zero.
			throw new IllegalArgumentException("Distanz konnte nicht berechntet werden:", e);
		}
		return distance;
	}

	/**
	 * Only coordinates are set; speed, accuracy and the others stay 0 and timeStamp stays null, so
	 * isLocationWithGpsFix returns false.
	 */
	public SerializableLocation(double latitude, double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public SerializableLocation(SerializableLocation sltnToCopyFrom) {
		super();
		this.latitude = sltnToCopyFrom.latitude;
		this.longitude = sltnToCopyFrom.longitude;
		this.bearing = sltnToCopyFrom.bearing;
		this.accuracy = sltnToCopyFrom.accuracy;
		this.altitude = sltnToCopyFrom.altitude;
		this.speed = sltnToCopyFrom.speed;
		// The copy shares the same Date instance as the source.
		this.timeStamp = sltnToCopyFrom.timeStamp;
	}
	
	public SerializableLocation(double latitude, double longitude, float bearing, float accuracy, Date timeStamp,
			float speed, double altitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.bearing = bearing;
		this.accuracy = accuracy;
		this.timeStamp = timeStamp;
		this.speed = speed;
		this.altitude = altitude;
	}

	@Override
	public float getAccuracy() {
		return accuracy;
	}

	@Override
	public double getAltitude() {
		return altitude;
	}

	public LatLng getLatLng() {
		return new LatLng(getLatitude(), getLongitude());
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public double getSpeed() {
		// In km/h when the instance was built from a Location.
		return speed;
	}

	@Override
	public Date getTime() {
		return timeStamp;
	}

	/**
	 * Example: a timestamp 20 s old with 50 m accuracy counts as a fix; 40 s old, or 150 m
	 * accuracy, does not.
	 */
	public boolean isLocationWithGpsFix() {
		if (timeStamp == null) return false;
		/**
		 * Wir gehen davon aus, dass wenn die Position weniger als 30 Sekunden alt ist, UND wenn die Genauigkeit unter 100 Meter liegt, eine
		 * Location mit GPS-Fix vorliegt.
		 */
		return DateUtilities.isNewerThan(timeStamp, 30000L) && accuracy < 100;
	}

	@Override
	public String toString() {
		return "SerializableLocation (Lat:" + latitude + ";Long:" + longitude + ";Acc:" + accuracy + "m;Speed:" + speed + "km/h;Time"
				+ DateUtilities.toString(timeStamp) + ")";
	}

}
