/*
 * Fills one place row of the tour list. It rebuilds a stack of TextViews from the place's overview
 * entries, applying each entry's text format and bold flag. It then sets the update marker, icon,
 * icon background and either the place's highlighting or the theme's default touch background.
 * Clicks and context-menu creation are forwarded to the list's click listener with the bound place
 * info.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.list;

import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutTourActivityListItemNewBinding;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.HighlightingInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.ITextFormat;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourPlaceListInfo;

public class TourPlaceViewHolder extends RecyclerView.ViewHolder {

    LayoutTourActivityListItemNewBinding binding;

    public TourPlaceViewHolder(LayoutTourActivityListItemNewBinding b) {
        super(b.getRoot());
        binding = b;
    }

    public void setData(TourPlaceListInfo tourListInfo, ITourListItemClickListener tourListItemClickListener) {
        // A recycled holder still contains the previous place's text views, so they are removed
        // before the new ones are added.
        binding.llTourlistPlaceInfo.removeAllViews();
        for (TourActivity.PlaceOverviewEntry placeOverviewEntry : tourListInfo.placeInfos) {
            // Inflated with attachToRoot false and added explicitly below. Each bind creates fresh
            // TextViews, so bold styling from an earlier bind cannot carry over.
            TextView textView = (TextView) LayoutInflater.from(binding.llTourlistPlaceInfo.getContext()).inflate(R.layout.layout_include_textview_tour, binding.llTourlistPlaceInfo, false);
            ITextFormat iTextFormat = placeOverviewEntry.iTextFormat;
            if (iTextFormat != null) {
                SpannableString spannableText = new SpannableString(placeOverviewEntry.text);
                // The formatter gets a SpannableString copy of the entry text plus a
                // ContextWrapper around the row's context, and its result replaces the plain text.
                textView.setText(iTextFormat.format(spannableText, new ContextWrapper(binding.llTourlistPlaceInfo.getContext())));
            } else {
                textView.setText(placeOverviewEntry.text);
            }
            if (placeOverviewEntry.isBold) {
                textView.setTypeface(null, Typeface.BOLD);
            }

            binding.llTourlistPlaceInfo.addView(textView);
        }
        // Both branches set the visibility, because a recycled holder may still show the marker
        // from a previous place.
        if (tourListInfo.isUpdated) {
            binding.tvTourlistIconUpdate.setVisibility(View.VISIBLE);
        } else {
            binding.tvTourlistIconUpdate.setVisibility(View.GONE);
        }
        binding.tvTourlistIconLoad.setImageResource(tourListInfo.icon);
        binding.tvTourlistIconContainer.setBackgroundColor(tourListInfo.iconBackgroundColor);

        HighlightingInfo highlightingInfo = tourListInfo.highlightingInfo;
        if (highlightingInfo != null) {
            // The place's HighlightingInfo is applied to the row root with argument 0.
            highlightingInfo.setHighlights(binding.tourlistItem, 0);
        } else {
            // Resolves the theme's selectableItemBackground attribute to a resource id, restoring
            // the default touch feedback and replacing any highlight background left by an earlier
            // bind.
            TypedValue outValue = new TypedValue();
            binding.tourlistItem.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            binding.tourlistItem.setBackgroundResource(outValue.resourceId);
        }

        // Listeners are replaced on every bind, so they always report the place bound last.
        binding.tourlistItem.setOnClickListener(v ->
                tourListItemClickListener.onPlaceClick(tourListInfo)
        );

        binding.tourlistItem.setOnCreateContextMenuListener((menu, v, menuInfo) -> tourListItemClickListener.onCreateContextMenu(menu, v, tourListInfo));

    }
}
