package de.obvitix.mobile.android.spedionapp.ui.tour.list;

import android.view.ContextMenu;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.TourAcknowledgementEntryDefinition;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourPlaceListInfo;

/**
 * Clicks from the rows of the tour list.
 */
public interface ITourListItemClickListener {

	void onPlaceClick(TourPlaceListInfo tourPlaceListInfo);

	/**
	 * menuInfo is the TourPlaceListInfo of the long-pressed row.
	 */
	void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

	void onShowTourOnMapButtonClick(Long tourId);

	void onTourAckClick(long tourId, TourAcknowledgementEntryDefinition definition, boolean isConfirmed, boolean isRejected);
}
