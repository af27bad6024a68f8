package de.obvitix.mobile.android.spedionapp.ui.eco;

import android.content.Intent;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.KeyValueDataList;
import de.obvitix.mobile.android.spedionapp.util.ui.BarViewData;
import de.obvitix.mobile.fms.model.RankingData;

import java.io.Serializable;

/**
 * One criterion of the eco overview (a tile with icon, title, grade text and bar) and what its
 * details screen needs. It travels to the details screen as a bundle, see {@link #getBundle()} and
 * {@link #fromBundle(Bundle)}.
 */
public class EcoViewData implements Serializable {

	private static final long serialVersionUID = 6815436170513957123L;

	/**
	 * Intent extra under which the overview passes {@link #getBundle()} to the details screen.
	 */
	public static final String EXTRA_ECO_VIEW_DATA = "EcoViewData";

	private static final String BUNDLE_KEY = "ECO_VIEW_DATA";

	public String title;

	/**
	 * Name in the ranking weight table of the total ranking.
	 */
	public String shortTitle;

	public String unit;

	/**
	 * Tip shown on the details screen.
	 */
	public String description;

	public int iconRes;

	/**
	 * Nullable: no ranking means no data yet.
	 */
	public RankingData ranking;

	public Class<?> classOfEcoDetailsActivity;

	public BarViewData barViewData;

	/**
	 * Percentage and/or grade text shown next to the title.
	 */
	public String gradeString;

	/**
	 * The total ranking tile is shown highlighted.
	 */
	public boolean highlighted;

	/**
	 * Only set on the total ranking: the short title and weight factor of each shown criterion.
	 */
	public KeyValueDataList<String, Integer> rankingWeights;

	/**
	 * This data as a bundle for an intent extra.
	 */
	public Bundle getBundle() {
		final Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY, this);
		return bundle;
	}

	/**
	 * The data of {@link #getBundle()}; null for a null or foreign bundle.
	 */
	public static EcoViewData fromBundle(final Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		final Object data = bundle.getSerializable(BUNDLE_KEY);
		return data instanceof EcoViewData ? (EcoViewData) data : null;
	}

	/**
	 * The data the overview put into the intent under {@link #EXTRA_ECO_VIEW_DATA}; null if absent.
	 */
	public static EcoViewData fromIntent(final Intent intent) {
		if (intent == null) {
			return null;
		}
		return fromBundle(intent.getBundleExtra(EXTRA_ECO_VIEW_DATA));
	}

	@Override
	public String toString() {
		return "EcoViewData [title=" + title + ", gradeString=" + gradeString + ", ranking=" + ranking + "]";
	}
}
