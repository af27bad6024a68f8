/*
 * Holds the display data for one row of a place's order list, which is either an order or a group
 * header. Its helpers parse color strings with a fallback, convert left padding from dp to pixels,
 * and build the left icon from a named drawable or from a rounded colored shape with a text
 * overlay.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.place;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.HighlightingInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.res.RessourcesHelper;

import androidx.core.content.ContextCompat;

/**
 * This datamodel contains all data for displaying an order in the PlaceActivity.
 * 
 * {@link #ID} identifies the entry; groups use -100.
 * 
 */
public class OrderInfo {
	public int ID;
    public boolean isGroup;
	public Integer iconRightId;
	public String iconLeftTextOverlay;
	public int iconLeftTextOverlayColor;
	public Drawable iconLeft;
	public String title;
	public SpannableStringBuilder infos;
	public OrderInfo parentGroup;
	public OrderCountInfo parentGroupCountInfo;
	/**
	 * The adapter hides the title view when this is false; it still sets the title text.
	 */
	public boolean showTitle = true;
	public boolean isLastEditedOrder = false;
	/**
	 * Null means no left padding. Otherwise the value is in dp and converted per device density.
	 */
	public Integer paddingLeftDp = null;
	public HighlightingInfo highlightingInfo;
	/**
	 * A color string parsed by getColor; the adapter uses it only when highlightingInfo is null.
	 */
	public String backgroundColor = null;

	private static final int CORNER_RADIUS = 10;

	public OrderInfo() {
	}

	public OrderInfo(String caption, boolean group) {
		this.title = caption;
		this.isGroup = group;
		// Only groups get an ID here; a non-group entry keeps 0 until the caller assigns one.
		if (group) {
			ID = -100;
		}
	}

	/**
	 * Any parse failure is logged and answered with the default. For example, "#FF0000" yields
	 * opaque red, while an unknown name yields defaultColor.
	 */
	public static int getColor(String color, int defaultColor) {
		if (color != null) {
			try {
				return Color.parseColor(color);
			} catch (Exception e) {
				LogEx.e(e);
				return defaultColor;
			}
		} else {
			return defaultColor;
		}
	}

	public int getPaddingLeftInPixels(Context context) {
		if (this.paddingLeftDp != null) {
			Resources r = context.getResources();
			// Applies the display density, and the cast truncates. For example, 10 dp at density
			// 1.5 gives 15 px, and 7 dp at 1.5 gives 10 px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.paddingLeftDp, r.getDisplayMetrics());
		} else {
			return 0;
		}
	}

	/**
	 * A drawable name takes priority over a text overlay. When neither is given, the icon is
	 * cleared. The drawable branch leaves iconLeftTextOverlay and its color as they were.
	 */
	public void setIconLeftDrawable(String drawableName, String textOverlay, String backgroundColor, String textColor, ContextWrapper protectedContextWrapper) {
		if (drawableName != null) {
			this.iconLeft = RessourcesHelper.getDrawableByName(drawableName, protectedContextWrapper);
		} else if (textOverlay != null) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.RECTANGLE);
			// Eight values give an x and y radius for each of the four corners, all equal to
			// CORNER_RADIUS in pixels.
			shape.setCornerRadii(new float[] { CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS });
			int c = getColor(backgroundColor, Color.WHITE);
			shape.setColor(c);
			// The border is 3 px wide. White is the fallback fill and black the fallback text
			// color.
			shape.setStroke(3, ContextCompat.getColor(protectedContextWrapper, R.color.obvitix_grey_dark));
			this.iconLeft = shape;
			this.iconLeftTextOverlay = textOverlay;
			this.iconLeftTextOverlayColor = getColor(textColor, Color.BLACK);
		} else {
			this.iconLeft = null;
		}
	}
}
