/*
 * Reads and writes nullable values in a Parcel by putting a one-byte presence flag in front of the
 * value: 1 means a value follows, 0 means null and nothing follows. Date, Double, Duration,
 * Integer and Long use this flag through the private pair writeIsValueNull and isValueNull.
 * Boolean keeps the int encoding -1/0/1, and enums keep the nullable name string, so those two are
 * laid out the same as in ParcelHelper. Reads must mirror writes in order and type, since a
 * missing or extra flag byte shifts every field after it.
 */
package de.obvitix.mobile.android.base.util.parcel;

import android.os.Parcel;

import de.obvitix.mobile.base.utils.datetime.Duration;

import java.util.Date;

public class ParcelHelperV2 {

	/**
	 * Consumes the presence flag byte. Only 0 counts as null; any other byte means a value
	 * follows.
	 */
	private static Boolean isValueNull(final Parcel parcel) {
		final byte isNotNull = parcel.readByte();
		return isNotNull == 0;
	}

	/**
	 * Uses the same int encoding as the writer below: -1 is null, 1 is true, any other int is
	 * false.
	 */
	public static Boolean readBoolean(final Parcel parcel) {
		final int i = parcel.readInt();
		if (i == -1) {
			return null;
		}
		return i == 1;
	}

	public static Date readDate(final Parcel parcel) {
		if (isValueNull(parcel)) {
			return null;
		}
		// Reached only when the flag byte was non-zero; the epoch milliseconds follow it.
		final long i = parcel.readLong();
		return new Date(i);
	}

	public static Double readDouble(final Parcel parcel) {
		if (isValueNull(parcel)) {
			return null;
		}
		return parcel.readDouble();
	}

	public static Duration readDuration(final Parcel parcel) {
		if (isValueNull(parcel)) {
			return null;
		}
		final long i = parcel.readLong();
		return new Duration(i);
	}

	public static <T extends Enum<T>> T readEnum(final Parcel parcel, final Class<T> enumType) {
		final String enumString = parcel.readString();
		if (enumString == null) {
			return null;
		}
		// Throws IllegalArgumentException if the stored name does not match a constant of
		// enumType.
		return Enum.valueOf(enumType, enumString);
	}

	public static Integer readInt(final Parcel parcel) {
		if (isValueNull(parcel)) {
			return null;
		}
		return parcel.readInt();
	}

	public static Long readLong(final Parcel parcel) {
		if (isValueNull(parcel)) {
			return null;
		}
		return parcel.readLong();
	}

	public static void writeBoolean(final Parcel parcel, final Boolean boolValue) {
		if (boolValue != null) {
			final boolean b = boolValue;
			parcel.writeInt(b ? 1 : 0);
		} else {
			parcel.writeInt(-1);
		}
	}

	public static void writeDate(final Parcel parcel, final Date date) {
		if (date != null) {
			writeIsValueNull(parcel, false);
			parcel.writeLong(date.getTime());
		} else {
			// For null, only the flag byte is written and no long follows, which is why readDate
			// must not read a long after a 0 flag.
			writeIsValueNull(parcel, true);
		}
	}

	public static void writeDouble(final Parcel parcel, final Double d) {
		if (d != null) {
			writeIsValueNull(parcel, false);
			parcel.writeDouble(d);
		} else {
			writeIsValueNull(parcel, true);
		}
	}

	public static void writeDuration(final Parcel parcel, final Duration duration) {
		if (duration != null) {
			writeIsValueNull(parcel, false);
			parcel.writeLong(duration.getDuration());
		} else {
			writeIsValueNull(parcel, true);
		}
	}

	public static <T> void writeEnum(final Parcel parcel, final T enumValue) {
		if (enumValue != null) {
			// Enum constants are written by name() to match Enum.valueOf in readEnum; other types
			// are written with toString().
			parcel.writeString(enumValue instanceof Enum ? ((Enum<?>) enumValue).name() : enumValue.toString());
		} else {
			parcel.writeString(null);
		}
	}

	public static void writeInt(final Parcel parcel, final Integer integer) {
		if (integer != null) {
			writeIsValueNull(parcel, false);
			parcel.writeInt(integer);
		} else {
			writeIsValueNull(parcel, true);
		}
	}

	/**
	 * Writes the flag that isValueNull reads: 0 for null, 1 for present.
	 */
	private static void writeIsValueNull(final Parcel parcel, final boolean isNull) {
		parcel.writeByte((byte) (isNull ? 0 : 1));
	}

	public static void writeLong(final Parcel parcel, final Long longValue) {
		if (longValue != null) {
			writeIsValueNull(parcel, false);
			parcel.writeLong(longValue);
		} else {
			writeIsValueNull(parcel, true);
		}
	}

}
