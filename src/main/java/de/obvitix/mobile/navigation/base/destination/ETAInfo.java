/*
 * Holds an estimated arrival for a navigation destination and moves it between processes as a
 * Parcel and into text as Simple XML. The four-argument constructor stamps the current time, and
 * isValid treats the snapshot as usable only while that timestamp is recent and a destination is
 * set. writeToParcel and readFromParcel must keep the same field order. The optional traffic delay
 * comes last so that shorter parcels still read.
 */
package de.obvitix.mobile.navigation.base.destination;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.base.util.parcel.ParcelHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ETAInfo implements Parcelable, Serializable
{
	/**
	 * Rebuilds instances through the Parcel constructor, which delegates to readFromParcel.
	 */
	public static final Creator<ETAInfo> CREATOR = new Creator<ETAInfo>()
	{
		@Override
		public ETAInfo createFromParcel(final Parcel in)
		{
			return new ETAInfo(in);
		}

		@Override
		public ETAInfo[] newArray(final int size)
		{
			return new ETAInfo[size];
		}
	};

	@Attribute
	private Date arrivalTime;
	@Attribute(required=false)
	private Date arrivalTimeWithRest;
	@Attribute
	private double distance;
	@Element(required=false)
	private ParcelableNavigationDestination destination;
	@Attribute
	private Date timestamp;
	/**
	 * Carried only in the parcel, because it has no XML annotation.
	 */
	private double[] plannedRoute;
	@Attribute(required=false)
	private Long trafficDelayInMs;

	/**
	 * Leaves every field null or zero, so isValid returns false until a destination and a
	 * timestamp are filled in.
	 */
	public ETAInfo()
	{
		super();
	}

	public ETAInfo(final Date arrivalTime, final double distance, final ParcelableNavigationDestination destination, final Long trafficDelayInMs)
	{
		super();

		this.timestamp = DateUtilities.getActDateTime();

		this.arrivalTime = arrivalTime;
		this.distance = distance;
		this.destination = destination;
		this.trafficDelayInMs = trafficDelayInMs;
	}

	public ETAInfo(final Parcel in)
	{
		super();

		readFromParcel(in);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public Date getArrivalTime()
	{
		return arrivalTime;
	}

	public Date getArrivalTimeWithRest()
	{
		return arrivalTimeWithRest;
	}

	public INavigationDestinationWithAdress getDestination()
	{
		return destination;
	}

	public double getDistance()
	{
		return distance;
	}

	public Duration getDurationUntilETATime()
	{
		// Arrival minus now in milliseconds, negative once the arrival has passed. For example, an
		// arrival at 12:30 checked at 12:00 gives 1,800,000. A null arrivalTime throws.
		return new Duration(arrivalTime.getTime() - DateUtilities.getActDateTime().getTime());
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public Long getTrafficDelayInMs()
	{
		return trafficDelayInMs;
	}

	public boolean isDestinationEqual(final ETAInfo etaInfo)
	{
		// Compares destinations by their MD5 values; both instances need a non-null destination or
		// this throws.
		return getDestination().getMD5().equals(etaInfo.getDestination().getMD5());
	}

	public boolean isValid()
	{
		// 10 * 60 * 1000 is 600,000 ms, ten minutes, passed to isNewerThan as the allowed age of
		// the timestamp.
		if (destination != null && timestamp != null && DateUtilities.isNewerThan(timestamp, 10 * 60 * 1000) == true)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void readFromParcel(final Parcel in)
	{
		try
		{
			// The read order mirrors writeToParcel exactly; reordering either side shifts every
			// later field.
			arrivalTime = new Date(in.readLong());
			distance = in.readDouble();
			destination = in.readParcelable(ParcelableNavigationDestination.class.getClassLoader());
			timestamp = new Date(in.readLong());
			plannedRoute = in.createDoubleArray();

			// older parcels end before the traffic delay
			if (in.dataAvail() > 0)
			{
				trafficDelayInMs = ParcelHelper.readLong(in);
			}
			else
			{
				trafficDelayInMs = null;
			}
		}
		catch (final Exception e)
		{
			// On a read failure, the fields read so far are kept and the rest stay at their
			// previous values.
			SentryLogcatAdapter.e("ETAInfo", "Exception", e);
		}
	}

	public void setArrivalTime(final Date arrivalTime)
	{
		this.arrivalTime = arrivalTime;
	}

	public void setArrivalTimeWithRest(final Date arrivalTimeWithRest)
	{
		this.arrivalTimeWithRest = arrivalTimeWithRest;
	}

	public void setDestination(final ParcelableNavigationDestination destination)
	{
		this.destination = destination;
	}

	public void setDistance(final double distance)
	{
		this.distance = distance;
	}

	public void setTrafficDelayInMs(final Long trafficDelayInMs)
	{
		this.trafficDelayInMs = trafficDelayInMs;
	}

	@Override
	public String toString()
	{
		try
		{
			return SimpleXMLSerializer.serializeToString(this);
		}
		catch (final Exception e)
		{
			// If serialization fails, the exception's message is returned instead of the XML.
			return e.getLocalizedMessage();
		}
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		try
		{
			// A null arrivalTime throws here. The exception is caught and logged, leaving the
			// parcel partially written. A null timestamp is written as 0, which reads back as expired.
			out.writeLong(arrivalTime.getTime());
			out.writeDouble(distance);
			out.writeParcelable(destination, flags);
			out.writeLong(timestamp != null ? timestamp.getTime() : 0L);
			out.writeDoubleArray(plannedRoute);
			// Written last so that a reader can tell from the remaining data whether it is
			// present.
			ParcelHelper.writeLong(out, trafficDelayInMs);
		}
		catch (final Exception e)
		{
			SentryLogcatAdapter.e("ETAInfo", "Exception", e);
		}
	}
}
