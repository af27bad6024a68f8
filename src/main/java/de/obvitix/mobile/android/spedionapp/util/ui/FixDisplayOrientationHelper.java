/*
 * Locks an activity to its current screen orientation and later restores the earlier request.
 * disableRotation works out which of the four physical orientations the screen is in and requests
 * that fixed orientation. It returns the request that was in force before, and the caller hands
 * that value to enableRotation to undo the lock.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class FixDisplayOrientationHelper {

    public static int disableRotation(final Activity parent) {
        // Read before any change, so the value returned is the request to restore later.
        final int currentOrientation = parent.getRequestedOrientation();
        final int orientation = parent.getResources().getConfiguration().orientation;
        // Display rotation plus a correction of 0 or 1, taken modulo 4; the added 4 does not
        // change the result. Example: a landscape configuration at rotation 0 gets factor 1,
        // giving (0+4+1)%4 = 1, which the branch below treats as ROTATION_90; at rotation 2 it
        // gives (2+4+1)%4 = 3, ROTATION_270, and the reverse orientation is picked.
        final int rotation = (parent.getWindowManager().getDefaultDisplay().getOrientation() + 4 + getRotationCorretionFactor(parent)) % 4;
        LogEx.v("Rotation = " + rotation);

        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) // Vertical
                                                                               // from
                                                                               // the
                                                                               // top
                                                                               // or
                                                                               // horizontal
                                                                               // from
                                                                               // right
        {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return currentOrientation;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return currentOrientation;
            }
        } else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) // Vertical
                                                                                        // from
                                                                                        // the
                                                                                        // bottom
                                                                                        // or
                                                                                        // horizontal
                                                                                        // from
                                                                                        // left
        {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                return currentOrientation;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                return currentOrientation;
            }
        }
        // Reached when the configuration is neither portrait nor landscape; nothing is locked
        // then, and the earlier request is still returned.
        return currentOrientation;
    }

    public static void enableRotation(final Activity parent, final int previousRequestedOrientation) {
        // Pass the value disableRotation returned to lift the lock.
        parent.setRequestedOrientation(previousRequestedOrientation);
    }

    /**
     * Returns 1 for a landscape configuration at display rotation 0 or 180, or a portrait
     * configuration at rotation 90 or 270, and 0 in every other case. disableRotation uses it to
     * shift these rotations by one quarter turn before it chooses between normal and reverse.
     */
    protected static int getRotationCorretionFactor(final Activity parent) {
        if (parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && (parent.getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0 || parent.getWindowManager().getDefaultDisplay()
                        .getOrientation() == Surface.ROTATION_180))
            return 1;
        else if (parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && (parent.getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_90 || parent.getWindowManager().getDefaultDisplay()
                        .getOrientation() == Surface.ROTATION_270))
            return 1;
        else
            return 0;
    }

}
