/*
 * Binds each stop of a RouteOverviewItemList to a row of the tour map's route list: number, name,
 * address, section distance, connecting line and marker image. The marker image is clickable and
 * calls showMarker, which uses the shared map and layout flag from the same list to move the
 * camera. The adapter holds no copy of the stops, so row count and positions always follow the
 * list it was built with.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.TourRouteInfoListItemBinding;

/**
 * Route list of the tour map. A click on the marker of a stop moves the map to that marker and
 * opens its info window.
 */
public class TourRouteOverviewInfoAdapter extends RecyclerView.Adapter<TourRouteOverviewInfoViewHolder> {

	/**
	 * Zoom used on phones when jumping to a stop; large layouts keep the current zoom.
	 */
	private static final float STOP_ZOOM = 14f;

	private final RouteOverviewItemList routeOverviewItemList;

	public TourRouteOverviewInfoAdapter(RouteOverviewItemList routeOverviewItemList) {
		this.routeOverviewItemList = routeOverviewItemList;
	}

	@NonNull
	@Override
	public TourRouteOverviewInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new TourRouteOverviewInfoViewHolder(TourRouteInfoListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull TourRouteOverviewInfoViewHolder holder, int position) {
		// Position maps one to one onto the list, so row 0 is the first stop.
		RouteOverviewItem item = routeOverviewItemList.get(position);
		TourRouteInfoListItemBinding binding = holder.binding;
		binding.stopNumberTextView.setText(item.getStopNumber());
		binding.stopNameTextView.setText(item.getStopPlaceName());
		binding.stopAddressTextView.setText(item.getStopAddress());

		// The last stop has no following section, so its line and section text are hidden.
		boolean hasSubsection = item.getSubsectionsDistance() != null;
		// When the distance is null the text is cleared, and the surrounding layout is hidden on
		// the next line.
		binding.subsectionDistance.setText(item.getSubsectionsDistance());
		binding.subsectionDistanceLinearLayout.setVisibility(hasSubsection ? View.VISIBLE : View.GONE);
		// The connecting line is drawn below every row except the last: with 3 stops, positions 0
		// and 1 show it and position 2 hides it.
		binding.routeLine.setVisibility(position < routeOverviewItemList.size() - 1 ? View.VISIBLE : View.GONE);

		StopMarkerItem stopMarker = item.getStopMarker();
		// Without a marker item or without its bitmap the default place marker drawable is shown
		// instead.
		if (stopMarker != null && stopMarker.getMarkerBitmap() != null) {
			binding.stopMarker.setImageBitmap(stopMarker.getMarkerBitmap());
		} else {
			binding.stopMarker.setImageResource(R.drawable.ic_place_marker);
		}
		// The listener captures the item's marker even when it is null, and showMarker ignores
		// such clicks.
		binding.stopMarker.setOnClickListener(v -> showMarker(stopMarker));
	}

	private void showMarker(StopMarkerItem stopMarker) {
		// Nothing happens without a marker item, without a map marker, or without a map.
		if (stopMarker == null || stopMarker.getMarker() == null || routeOverviewItemList.getMap() == null) {
			return;
		}
		Marker marker = stopMarker.getMarker();
		if (routeOverviewItemList.isLargeLayout()) {
			routeOverviewItemList.getMap().animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		} else {
			routeOverviewItemList.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), STOP_ZOOM));
		}
		// The info window is opened as the camera animation starts, without waiting for it to
		// finish.
		marker.showInfoWindow();
	}

	@Override
	public int getItemCount() {
		return routeOverviewItemList.size();
	}
}
