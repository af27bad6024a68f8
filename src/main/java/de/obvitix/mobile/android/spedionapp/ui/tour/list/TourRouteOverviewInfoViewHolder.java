/*
 * Wraps a route-info list item binding and exposes it as a public field; the holder itself sets no
 * data.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.list;

import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.databinding.TourRouteInfoListItemBinding;

public class TourRouteOverviewInfoViewHolder extends RecyclerView.ViewHolder {

    public TourRouteInfoListItemBinding binding;

    public TourRouteOverviewInfoViewHolder(TourRouteInfoListItemBinding t) {
        super(t.getRoot());
        binding = t;
    }

}
