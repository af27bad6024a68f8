/*
 * Lists failures of navigation and licence activation. Each one is parcelled by its constant name
 * and falls back to UnknownError when that name cannot be resolved.
 */
package de.obvitix.mobile.navigation.base.destination;

import android.os.Parcel;
import android.os.Parcelable;

public enum NavigationError implements Parcelable
{
	NavigationWrapperNotInstalled,
	NavigationNotInstalled,
	NavigationNotAllowed,
	GeoCoordinatesNotValid,
	FileBasedNavigationNotPossible,
	UnknownError,
	LICENSE_ACTIVATION_ERROR_NO_FREE,
	LICENSE_ACTIVATION_ERROR_DEACTIVEDED,
	LICENSE_ACTIVATION_ERROR_EXPIRED,
	LICENSE_ACTIVATION_ERROR_PROCESSING_ERROR,
	LICENSE_ACTIVATION_ERROR_UNKNOWN,
	NaviagtionPreplannedRouteWrongFormat;

	public static final Parcelable.Creator<NavigationError> CREATOR = new Creator<NavigationError>()
	{
		@Override
		public NavigationError createFromParcel(final Parcel in)
		{
			try
			{
				// A renamed or removed constant, or a null string, makes valueOf throw, so such
				// parcels read as UnknownError.
				return NavigationError.valueOf(in.readString());
			}
			catch (final Exception e)
			{
				// NavigationError not found
				return UnknownError;
			}
		}

		@Override
		public NavigationError[] newArray(final int size)
		{
			return new NavigationError[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		// Writing name() ties parcels to constant names rather than ordinals, so reordering the
		// constants leaves old parcels readable.
		out.writeString(name());
	}
}
