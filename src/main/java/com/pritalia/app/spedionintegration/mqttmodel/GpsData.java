package com.pritalia.app.spedionintegration.mqttmodel;

import com.pritalia.app.spedionintegration.ObvitixGsonBuilder;

import java.util.Date;

/**
 * The box's GPS fix. Wrapper types, so a value the box did not send stays null.
 */
public class GpsData implements Publishable {

	private Double latitude;
	private Double longitude;
	private Double altitude;
	/**
	 * km/h
	 */
	private Double speed;
	/**
	 * Degrees from north
	 */
	private Double heading;
	private Integer satellites;
	private Boolean valid;
	private Date timestamp;

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getAltitude() {
		return altitude;
	}

	public Double getSpeed() {
		return speed;
	}

	public Double getHeading() {
		return heading;
	}

	public Integer getSatellites() {
		return satellites;
	}

	public Boolean getValid() {
		return valid;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	@Override
	public String toJson() {
		return ObvitixGsonBuilder.getGson().toJson(this);
	}
}
