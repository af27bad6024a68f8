/*
 * Carries one optional navigation setting, a nullable flag for skipping geo-coordinate validation,
 * across processes as a Parcel and as an optional XML attribute.
 */
package de.obvitix.mobile.navigation.base.destination;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.base.util.parcel.ParcelHelper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class NavigationOptions implements Parcelable, Serializable
{
	/**
	 * Fixed so that Java-serialized instances stay readable when the class changes compatibly.
	 */
	private static final long serialVersionUID = -6087948233849645938L;

	public static final Creator<NavigationOptions> CREATOR = new Creator<NavigationOptions>()
	{
		@Override
		public NavigationOptions createFromParcel(final Parcel in)
		{
			return new NavigationOptions(in);
		}

		@Override
		public NavigationOptions[] newArray(final int size)
		{
			return new NavigationOptions[size];
		}
	};

	@Attribute(required=false)
	private Boolean skipGeoCoordinateValidation;

	public NavigationOptions()
	{
		super();
	}

	public NavigationOptions(final Parcel in)
	{
		super();

		readFromParcel(in);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public Boolean getSkipGeoCoordinateValidation()
	{
		return skipGeoCoordinateValidation;
	}

	public void readFromParcel(final Parcel in)
	{
		// Reads the one value the parcel carries; any field added later must be written and read
		// in the same order.
		skipGeoCoordinateValidation = ParcelHelper.readBoolean(in);
	}

	public void setSkipGeoCoordinateValidation(final Boolean skipGeoCoordinateValidation)
	{
		this.skipGeoCoordinateValidation = skipGeoCoordinateValidation;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		// Passes the Boolean object itself, not a primitive, to ParcelHelper, and readFromParcel
		// reads it back with the matching readBoolean.
		ParcelHelper.writeBoolean(out, skipGeoCoordinateValidation);
	}
}
