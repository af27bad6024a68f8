package de.obvitix.mobile.android.spedionapp.util.sensor;

import android.media.ExifInterface;

/**
 * Converts between the EXIF orientation tag and clockwise rotation in degrees (0, 90, 180, 270).
 */
public class ExifHelper {

    /**
     * The orientation tag; ORIENTATION_NORMAL when exif is null or has none.
     */
    public static int getExifRotation(ExifInterface exif) {
        if (exif == null) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * Sets the orientation tag to the rotation given in degrees. The file is only changed when
     * the caller saves the attributes.
     */
    public static void setExifRotation(ExifInterface exif, int degrees) {
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(convertDegreesToExifRotation(degrees)));
    }

    public static int convertExifRotationToDegrees(int exifRotation) {
        switch (exifRotation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Degrees are taken modulo 360, e.g. -90 gives ORIENTATION_ROTATE_270; values between the
     * right angles give ORIENTATION_NORMAL.
     */
    public static int convertDegreesToExifRotation(int degrees) {
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
