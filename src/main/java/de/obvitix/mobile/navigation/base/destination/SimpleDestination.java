/*
 * Holds a nullable latitude/longitude pair and compares it with other INavigationDestination
 * objects. Comparison is either by exact coordinate equality or by a distance from Android's
 * Location.distanceBetween; it has no description.
 */
package de.obvitix.mobile.navigation.base.destination;

import android.location.Location;
import android.util.Log;

/**
 * 
 * this is a simple destination for navigation 
 * holding properties which are needed for navigation as latitude and longitude 
 * and some more for detection if another navigationDestination means the same position
 *
 */
public class SimpleDestination implements INavigationDestination {
	private Double latitude = null;
	private Double longitude = null;
	
	public SimpleDestination(Double latitude, Double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public Double getLatitude() {
		return latitude;
	}

	@Override
	public Double getLongitude() {
		return longitude;
	}
	

	@Override
	public String getDestinationDescription() {
		return null;
	}


	/**
	 * Location.distanceBetween puts the distance in results[0]. Any exception, including unboxing
	 * a null coordinate, is caught and logged, and null is returned.
	 */
	public Float distanceBetweenInMeter(INavigationDestination destination) {
		try{
			float[] results = new float[10];
			
			Location.distanceBetween(latitude, longitude, destination.getLatitude(), destination.getLongitude(), results);
			return results[0];
			
		}catch(Exception e){
			Log.v("SimpleDest", e.getMessage());
			return null;
		}
		
	}


	/**
	 * Both coordinate pairs must be fully non-null, and they are then compared exactly with
	 * Double.equals.
	 */
	public boolean isLatLongEqual(INavigationDestination destination){
		return this.getLatitude() != null && this.getLongitude() != null  && destination!= null && destination.getLatitude() != null && destination.getLongitude() != null && this.getLatitude().equals(destination.getLatitude()) &&  this.getLongitude().equals(destination.getLongitude());
		
	}
	
	public boolean isLessThanAway(INavigationDestination destination, double distanceMinMeter){
		// The null guards run first, so distanceBetweenInMeter is reached only with four non-null
		// coordinates. The limit is exclusive: 80 m against a limit of 100 is true, and exactly
		// 100 m is false.
		return !( this.getLatitude() == null || this.getLongitude() == null  || destination == null || destination.getLatitude() == null || destination.getLongitude() == null) && distanceBetweenInMeter(destination) < distanceMinMeter;
		
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	
	

}
