/*
 * Renders the acknowledgement row of a tour as two buttons, one for the positive entry and one for
 * the negative entry of a TourAcknowledgementDefinition. Each button is shown only when its entry
 * exists. Its text is the entry's label passed through the LanguageTranslator. A click reports the
 * tour id, the entry, whether the OK button was pressed and the new-tour flag to the list's click
 * listener.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.list;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.databinding.LayoutTourAcknowledgementViewBinding;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.TourAcknowledgementDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.TourAcknowledgementEntryDefinition;

public class TourAcknowledgeViewHolder extends RecyclerView.ViewHolder {

    LayoutTourAcknowledgementViewBinding binding;

    public TourAcknowledgeViewHolder(LayoutTourAcknowledgementViewBinding b) {
        super(b.getRoot());
        binding = b;
    }

    /**
     * acknowledgementDefinition is dereferenced, so it must be non-null; either of its two entries
     * may be null, which hides that button.
     */
    public void setData(long tourid, TourAcknowledgementDefinition acknowledgementDefinition, boolean isnewtour, ITourListItemClickListener listener, LanguageTranslator t) {
        setButtonValues(binding.buttonOk, tourid, acknowledgementDefinition.getPositiveAckDefinition(), isnewtour, listener, t);
        setButtonValues(binding.buttonRefuse, tourid, acknowledgementDefinition.getNegativeAckDefinition(), isnewtour, listener, t);
    }

    private void setButtonValues(Button button, long tourid, TourAcknowledgementEntryDefinition ackDef,
            boolean isnewtour, ITourListItemClickListener listener, LanguageTranslator t) {
        if (ackDef != null) {
            button.setVisibility(View.VISIBLE);
            button.setText(t.translate(ackDef.getLabel()));

            // Drawables are only removed here, never set, so a shown icon is whatever the button
            // already carries.
            if (!ackDef.isShowIcon()) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // A new listener is attached on every bind and replaces the previous one, so a
            // recycled holder reports the data of its latest bind.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comparing with binding.buttonOk is what tells the listener which of the two
                    // buttons was pressed: true for the OK button, false for the refuse button.
                    listener.onTourAckClick(tourid, ackDef, button.equals(binding.buttonOk), isnewtour);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so a missing entry takes no space in the row.
            button.setVisibility(View.GONE);
        }
    }



}
