/*
 * Provides static helpers that write nullable boxed values, dates, durations and enums into an
 * Android Parcel and read them back. Date, Double, Duration, Integer and Long store the value
 * itself, with -1 written in place of null, and the readers turn -1 back into null. Boolean is
 * stored as an int (1 for true, 0 for false, -1 for null), and an enum is stored as its name
 * string or a null string. A reader must call the read methods in the same order and with the same
 * types the writer used, because every field shares one sequential Parcel cursor.
 */
package de.obvitix.mobile.android.base.util.parcel;

import android.os.Parcel;

import de.obvitix.mobile.base.utils.datetime.Duration;

import java.util.Date;

@Deprecated
public class ParcelHelper {

	public static Boolean readBoolean(final Parcel parcel) {
		final int i = parcel.readInt();
		// Any int other than -1 or 1 reads as false, not only 0.
		if (i == -1) {
			return null;
		}
		return i == 1;
	}

	public static Date readDate(final Parcel parcel) {
		final long i = parcel.readLong();
		if (i == -1) {
			return null;
		}
		return new Date(i);
	}

	public static Double readDouble(final Parcel parcel) {
		final double i = parcel.readDouble();
		// Compares the stored double against -1.0, the marker that writeDouble writes for null.
		if (i == -1) {
			return null;
		}
		return i;
	}

	public static Duration readDuration(final Parcel parcel) {
		final long i = parcel.readLong();
		if (i == -1) {
			return null;
		}
		return new Duration(i);
	}

	public static <T extends Enum<T>> T readEnum(final Parcel parcel, final Class<T> enumType) {
		final String enumString = parcel.readString();
		if (enumString == null) {
			return null;
		}
		// Enum.valueOf throws IllegalArgumentException when the stored name is not a constant of
		// enumType.
		return Enum.valueOf(enumType, enumString);
	}

	public static Integer readInt(final Parcel parcel) {
		final int i = parcel.readInt();
		if (i == -1) {
			return null;
		}
		return i;
	}

	public static Long readLong(final Parcel parcel) {
		final long i = parcel.readLong();
		if (i == -1) {
			return null;
		}
		return i;
	}

	/**
	 * Writes one int in every case, so readBoolean always consumes exactly one int.
	 */
	public static void writeBoolean(final Parcel parcel, final Boolean boolValue) {
		if (boolValue == null) {
			parcel.writeInt(-1);
		} else {
			final boolean b = boolValue;
			parcel.writeInt(b ? 1 : 0);
		}
	}

	public static void writeDate(final Parcel parcel, final Date date) {
		if (date != null) {
			parcel.writeLong(date.getTime());
		} else {
			parcel.writeLong(-1l);
		}
	}

	public static void writeDouble(final Parcel parcel, final Double d) {
		if (d == null) {
			parcel.writeDouble(-1d);
		} else {
			parcel.writeDouble(d);
		}
	}

	public static void writeDuration(final Parcel parcel, final Duration duration) {
		if (duration != null) {
			parcel.writeLong(duration.getDuration());
		} else {
			parcel.writeLong(-1l);
		}
	}

	public static <T> void writeEnum(final Parcel parcel, final T enumValue) {
		if (enumValue != null) {
			// Enum constants are written by name() so readEnum can resolve them with Enum.valueOf;
			// any other type falls back to toString().
			parcel.writeString(enumValue instanceof Enum ? ((Enum<?>) enumValue).name() : enumValue.toString());
		} else {
			parcel.writeString(null);
		}
	}

	public static void writeInt(final Parcel parcel, final Integer integer) {
		if (integer == null) {
			parcel.writeInt(-1);
		} else {
			parcel.writeInt(integer.intValue());
		}
	}

	public static void writeLong(final Parcel parcel, final Long longValue) {
		if (longValue == null) {
			parcel.writeLong(-1l);
		} else {
			// -1 is the null marker, so a stored value of -1 is read back by readLong as null.
			parcel.writeLong(longValue.longValue());
		}
	}

}
