/*
 * Holds the title row of one tour: it shows the spannable title and sends map-button clicks to the
 * listener with that tour's id. Whether the map button is visible is decided by TourListAdapter
 * when the holder is created.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.list;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.databinding.LayoutTourTitleMapHeadBinding;

public class TourHeaderViewHolder extends RecyclerView.ViewHolder {
    public LayoutTourTitleMapHeadBinding binding;
    private Long tourId = null;

    public TourHeaderViewHolder(LayoutTourTitleMapHeadBinding itemBinding) {
        super(itemBinding.getRoot());
        binding = itemBinding;
    }

    public void setData(SpannableStringBuilder title, long tourid, ITourListItemClickListener listener) {
        binding.listHeaderTitle.setText(title, TextView.BufferType.SPANNABLE);
        this.tourId = tourid;
        // The lambda is replaced on each bind, so the map button always reports the tour bound
        // last.
        binding.buttonMap.setOnClickListener(v -> listener.onShowTourOnMapButtonClick(tourid));
    }
}
