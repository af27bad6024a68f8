/*
 * Resolves drawable and raw sound resources by resource name within the app's own package, loading
 * drawables through whichever API fits the running Android version.
 */
package de.obvitix.mobile.android.spedionapp.util.res;

import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Build;

import de.obvitix.mobile.android.spedionapp.R;

import androidx.core.content.ContextCompat;

public class RessourcesHelper
{

	/**
	 * Looks the id up by name first, so an unknown name yields the ic_attention drawable instead
	 * of a failed lookup.
	 */
	public static Drawable getDrawableByName(final String pIdentifier,
			final ContextWrapper pContextWrapper)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			// Below API 24 the drawable is loaded through the compat helper
			return ContextCompat.getDrawable(pContextWrapper,
					getDrawableIdByName(pIdentifier, pContextWrapper));
		}
		else
		{
			return pContextWrapper.getResources().getDrawable(
					getDrawableIdByName(pIdentifier, pContextWrapper), null);
		}
	}

	public static int getDrawableIdByName(final String pIdentifier,
			final ContextWrapper pContextWrapper)
	{
		int drawableId = pContextWrapper.getResources().getIdentifier(
				pIdentifier, "drawable", pContextWrapper.getPackageName());
		// getIdentifier returns 0 when no drawable has this name.
		if (drawableId <= 0)
		{
			drawableId = R.drawable.ic_attention;
		}
		return drawableId;
	}

	/**
	 * Unlike drawables there is no fallback: an unknown name returns 0.
	 */
	public static int getSoundIdByName(final String pIdentifier,
			final ContextWrapper pContextWrapper)
	{
		int soundId = pContextWrapper.getResources().getIdentifier(pIdentifier,
				"raw", pContextWrapper.getPackageName());
		return soundId;
	}
}
