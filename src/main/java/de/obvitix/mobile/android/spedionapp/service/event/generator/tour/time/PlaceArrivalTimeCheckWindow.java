package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.time;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A check window around a place: while the vehicle is still radius km or more away, it is late
 * if it arrives (ETA) after the planned time minus the buffer, or, without an ETA, if it is not
 * within the radius by the window's latest arrival time.
 */
@Root(name = "PlaceArrivalTimeCheckWindow", strict = false)
public class PlaceArrivalTimeCheckWindow {

	@Attribute
	private double radius;

	@Attribute(required = false)
	private int placeArrivalTimeBufferInMinutes = 0;

	/**
	 * Driving time from the edge of the radius to the place.
	 */
	@Attribute(required = false)
	private int driveTimeFromRadiusInMinutes = 0;

	/**
	 * The planned arrival time minus the buffer.
	 */
	public Date getArrivalTimeWithBuffer(Date planedArrivalTime) {
		return DateUtilities.sub(planedArrivalTime, getPlaceArrivalTimeBuffer());
	}

	/**
	 * The latest time to be within the radius: the arrival time with buffer minus the driving
	 * time from the radius.
	 */
	public Date getLastedWindowArrivalTime(Date planedArrivalTime) {
		return DateUtilities.sub(getArrivalTimeWithBuffer(planedArrivalTime), driveTimeFromRadiusInMinutes * 60 * 1000L);
	}

	public Duration getPlaceArrivalTimeBuffer() {
		return new Duration(placeArrivalTimeBufferInMinutes * 60 * 1000L);
	}

	public double getRadius() {
		return radius;
	}
}
