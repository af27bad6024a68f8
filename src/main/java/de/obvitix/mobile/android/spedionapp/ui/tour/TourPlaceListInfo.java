package de.obvitix.mobile.android.spedionapp.ui.tour;

import android.view.ContextMenu;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.HighlightingInfo;

import java.util.List;

/**
 * One place row of the tour list. It is also handed on as the context menu info of that row.
 */
public class TourPlaceListInfo implements ContextMenu.ContextMenuInfo {

	public List<TourActivity.PlaceOverviewEntry> placeInfos;
	public Integer placeID;
	public TourMessage tour;
	public boolean isUpdated;
	public int icon;
	public int iconBackgroundColor;
	/**
	 * Null when the row is not highlighted.
	 */
	public HighlightingInfo highlightingInfo;
}
