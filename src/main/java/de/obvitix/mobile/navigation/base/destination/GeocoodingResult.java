/*
 * Holds a latitude and longitude together with a destination and a timestamp, and carries them
 * across processes as a Parcel. readFromParcel and writeToParcel keep the same order: timestamp,
 * latitude, longitude, destination.
 */
package de.obvitix.mobile.navigation.base.destination;

import android.os.Parcel;
import android.os.Parcelable;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.Serializable;
import java.util.Date;

public class GeocoodingResult implements Serializable, Parcelable
{
	/**
	 * Rebuilds instances through the Parcel constructor, which reads the fields via
	 * readFromParcel.
	 */
	public static final Creator<GeocoodingResult> CREATOR = new Creator<GeocoodingResult>()
	{
		@Override
		public GeocoodingResult createFromParcel(final Parcel in)
		{
			return new GeocoodingResult(in);
		}

		@Override
		public GeocoodingResult[] newArray(final int size)
		{
			return new GeocoodingResult[size];
		}
	};

	private Date timestamp;
	private double latitude;
	private double longitude;
	private ParcelableNavigationDestination destination;

	/**
	 * Leaves timestamp and destination null and both coordinates at 0.0.
	 */
	public GeocoodingResult()
	{
		super();
	}

	public GeocoodingResult(final Parcel in)
	{
		super();

		readFromParcel(in);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public ParcelableNavigationDestination getDestination()
	{
		return destination;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public void readFromParcel(final Parcel in)
	{
		try
		{
			// Long.MIN_VALUE serves as the marker for a missing timestamp, so a real Date at
			// exactly that instant cannot be carried.
			final long time = in.readLong();
			timestamp = time == Long.MIN_VALUE ? null : new Date(time);
			latitude = in.readDouble();
			longitude = in.readDouble();
			// The class loader of ParcelableNavigationDestination is passed so the nested object
			// can be unparcelled.
			destination = in.readParcelable(ParcelableNavigationDestination.class.getClassLoader());
		}
		catch (final Exception e)
		{
			// A read failure is only logged; fields not yet read keep their earlier values.
			SentryLogcatAdapter.e("PlannedRouteInfo", "Exception", e);
		}
	}

	public void setDestination(final ParcelableNavigationDestination destination)
	{
		this.destination = destination;
	}

	public void setLatitude(final double latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(final double longitude)
	{
		this.longitude = longitude;
	}

	public void setTimestamp(final Date timestamp)
	{
		this.timestamp = timestamp;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		try
		{
			// A null timestamp is written as Long.MIN_VALUE and read back as null.
			out.writeLong(timestamp != null ? timestamp.getTime() : Long.MIN_VALUE);
			out.writeDouble(latitude);
			out.writeDouble(longitude);
			out.writeParcelable(destination, flags);
		}
		catch (final Exception e)
		{
			SentryLogcatAdapter.e("PlannedRouteInfo", "Exception", e);
		}
	}
}
