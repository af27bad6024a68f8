/*
 * Four orientations with conversions from sensor angles to a quadrant and back to degrees.
 */
package de.obvitix.mobile.android.spedionapp.util.sensor;

public enum DeviceOrientation
{
	DOWN, LEFT, UP, RIGHT;

	public static DeviceOrientation fromDegrees(final int degrees)
	{
		// Shifting by 45 centres each quadrant on its angle: 350 becomes 35, giving DOWN, and 100
		// becomes 145, giving RIGHT.
		final int rotationCorrected = (degrees + 45) % 360;
		if (rotationCorrected <= 90)
		{
			return DOWN;
		}
		else if (rotationCorrected <= 180)
		{
			return RIGHT;
		}
		else if (rotationCorrected <= 270)
		{
			return UP;
		}
		else
		{
			return LEFT;
		}
	}

	/**
	 * Only exact right angles map; any other value falls back to DOWN.
	 */
	public static DeviceOrientation fromDegreesOnlyRect(final int degrees)
	{
		switch (degrees)
		{
		case 0:
			return DOWN;
		case 90:
			return LEFT;
		case 180:
			return UP;
		case 270:
			return RIGHT;
		default:
			return DOWN;
		}

	}

	/**
	 * Inverse of fromDegreesOnlyRect for all four values.
	 */
	public int getDegrees()
	{
		switch (this)
		{
		case LEFT:
			return 90;
		case UP:
			return 180;
		case RIGHT:
			return 270;
		case DOWN:
		default:
			return 0;
		}
	}
}
