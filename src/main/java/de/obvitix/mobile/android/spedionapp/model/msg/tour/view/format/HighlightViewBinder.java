package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.graphics.Color;
import android.view.View;
import android.widget.SimpleAdapter;

/**
 * Binds HighlightingInfo values: the view gets the highlight color, or the default color when
 * highlighting is off. Other values are left to the adapter.
 */
public class HighlightViewBinder implements SimpleAdapter.ViewBinder {

	private final int defaultColor;

	public HighlightViewBinder() {
		this(Color.TRANSPARENT);
	}

	public HighlightViewBinder(int defaultColor) {
		this.defaultColor = defaultColor;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (data instanceof HighlightingInfo) {
			((HighlightingInfo) data).setHighlights(view, defaultColor);
			return true;
		}
		return false;
	}
}
