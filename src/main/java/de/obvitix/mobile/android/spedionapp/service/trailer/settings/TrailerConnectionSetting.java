package de.obvitix.mobile.android.spedionapp.service.trailer.settings;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * When a trailer tag counts as attached or detached. Times are in ms; a distance bound, when the
 * tag gives a distance, is used instead of the RSSI bound. A missing attribute keeps its default.
 */
@Root(name = "TrailerConnectionSetting", strict = false)
public class TrailerConnectionSetting {

	@Attribute(name = "rssiForConnect", required = false)
	private Integer rssiForConnect = -75;

	@Attribute(name = "rssiForDisconnect", required = false)
	private Integer rssiForDisconnect = -90;

	@Attribute(name = "distanceForConnectInM", required = false)
	private Double distanceForConnectInM;

	@Attribute(name = "distanceForDisconnectInM", required = false)
	private Double distanceForDisconnectInM;

	@Attribute(name = "durationInRangeForConnect", required = false)
	private long durationInRangeForConnect = 2 * 60 * 1000L;

	/**
	 * Null means the tag's default of 2 minutes.
	 */
	@Attribute(name = "durationForDisconnect", required = false)
	private Long durationForDisconnect;

	@Attribute(name = "minDurationOfRecentStop", required = false)
	private long minDurationOfRecentStop = 2 * 60 * 1000L;

	/**
	 * Lengthens the disconnect time when the vehicle has not stopped recently.
	 */
	@Attribute(name = "multiplierForNoRecentStop", required = false)
	private double multiplierForNoRecentStop = 3;

	/**
	 * Lengthens the disconnect and shortens the connect time of a tag while other tags are in range.
	 */
	@Attribute(name = "multiplierForMultipleTags", required = false)
	private double multiplierForMultipleTags = 2;

	@Attribute(name = "speedForConnectInKmh", required = false)
	private int speedForConnectInKmh = 10;

	public TrailerConnectionSetting() {
	}

	public Integer getRssiForConnect() {
		return rssiForConnect;
	}

	public Integer getRssiForDisconnect() {
		return rssiForDisconnect;
	}

	public Double getDistanceForConnectInM() {
		return distanceForConnectInM;
	}

	public Double getDistanceForDisconnectInM() {
		return distanceForDisconnectInM;
	}

	public long getDurationInRangeForConnect() {
		return durationInRangeForConnect;
	}

	public Long getDurationForDisconnect() {
		return durationForDisconnect;
	}

	public long getMinDurationOfRecentStop() {
		return minDurationOfRecentStop;
	}

	public double getMultiplierForNoRecentStop() {
		return multiplierForNoRecentStop;
	}

	public double getMultiplierForMultipleTags() {
		return multiplierForMultipleTags;
	}

	public int getSpeedForConnectInKmh() {
		return speedForConnectInKmh;
	}
}
