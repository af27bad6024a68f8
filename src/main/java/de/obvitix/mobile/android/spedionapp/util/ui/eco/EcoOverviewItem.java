/*
 * A row in the eco overview with a bar, an icon, a name and a value. Both constructors load the
 * localized total-ranking title, and a name that matches it is shown bold. A highlighted value is
 * bold and uses the lightText colour. Otherwise it is plain and uses the tertiary text colour.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.eco;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.BarViewData;
import de.obvitix.mobile.android.spedionapp.util.ui.BarWithValues;

public class EcoOverviewItem extends LinearLayout {

	/**
	 * Starts as "" and is replaced in every constructor; setName compares names against it.
	 */
	private String TOTAL_RANKING_TITLE = "";

	public EcoOverviewItem(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		TOTAL_RANKING_TITLE = getContext().getString(R.string.lbl_Eco_Driving_Total_Ranking_Title);
	}

	public EcoOverviewItem(final Context context) {
		super(context);
		TOTAL_RANKING_TITLE = getContext().getString(R.string.lbl_Eco_Driving_Total_Ranking_Title);
	}

	public void setBar(final BarViewData data) {
		((BarWithValues) this.findViewById(R.id.eco_bar)).setValue(data);
	}

	public void setIcon(final int ressourceId) {
		((ImageView) this.findViewById(R.id.eco_icon)).setImageResource(ressourceId);
	}

	public void setName(final String name) {
		final TextView tv = (TextView) this.findViewById(R.id.eco_key);
		tv.setText(name);
		// The match is exact and case-sensitive, and name must not be null or equals throws.
		if (name.equals(TOTAL_RANKING_TITLE)) {
			tv.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			tv.setTypeface(Typeface.DEFAULT);
		}
	}

	public void setValue(final String string, boolean highlighted) {
		final TextView tv = (TextView) this.findViewById(R.id.eco_value);
		tv.setText(string);
		// Each branch sets both typeface and colour, so a reused view does not keep the style of
		// its earlier value.
		if (highlighted) {
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			// The colour is a resource id that DarkModeHelper gets from a theme attribute, so the
			// text follows the current theme.
			tv.setTextColor(getContext().getResources()
					.getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.lightText)));
		} else {
			tv.setTypeface(Typeface.DEFAULT);
			tv.setTextColor(getContext().getResources()
					.getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.tertiary_text_light_android)));
		}
	}

}
