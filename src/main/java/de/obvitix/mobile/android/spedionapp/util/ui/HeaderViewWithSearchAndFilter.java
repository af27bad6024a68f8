/*
 * Drives a list header's search, filter and group-filter buttons from a HeaderViewState that init
 * either adopts or creates. Each setter that marks a button active writes the flag into that state
 * and swaps the button between its green and plain icon. The state can therefore be handed back to
 * init later to rebuild the same look, including the search field with its last expression. init
 * must run before those setters, since they write to the state object.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.OrderCountInfo;

/**
 * Liste mit Header inkl. Suchfunktion und Filter-Button
 * 
 */
public class HeaderViewWithSearchAndFilter extends HeaderView {

    /**
     * Shared with the caller: init keeps the object passed in, so flag changes made here are
     * visible to whoever holds it.
     */
    private HeaderViewState state;
    OrderCountInfo orderCountInfo = null;

    /**
     * Always true here, which keeps the search-done image hidden in setSearchTextVisible; a
     * subclass that returns false shows it.
     */
    public boolean doesDeviceSupportInstantSearch() {
        return true;
    }

    public HeaderViewWithSearchAndFilter(final Context context) {
        super(context);
    }

    public HeaderViewWithSearchAndFilter(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    protected TextView getCountTextView() {
        return (TextView) this.findViewById(R.id.list_header_count);
    }

    protected ImageButton getFilterButton() {
        return (ImageButton) this.findViewById(R.id.button_filter);
    }

    protected ImageButton getGroupFilterButton() {
        return (ImageButton) this.findViewById(R.id.button_groupfilter);
    }

    public OrderCountInfo getOrderCountInfo() {
        return this.orderCountInfo;
    }

    public ImageButton getSearchButton() {
        return (ImageButton) this.findViewById(R.id.button_search);
    }

    public ImageView getSearchDoneImageView() {
        return (ImageView) this.findViewById(R.id.iv_search_done);
    }

    public EditText getSearchEditText() {
        return (EditText) this.findViewById(R.id.et_search);
    }

    public HeaderViewState getState() {
        return this.state;
    }

    public void init(final HeaderViewState state) {
        this.state = state;
        // A null state starts with a fresh HeaderViewState, whose default flags decide the initial
        // look.
        if (this.state == null) {
            this.state = new HeaderViewState();
        }
        this.setFilterButtonActive(this.state.isFilterActive);
        // The search button is set before the field; setSearchTextVisible sets it again and, when
        // active, fills the field from lastSearchExpression.
        this.setSearchButtonActive(this.state.isSearchActive);
        this.setSearchTextVisible(this.state.isSearchActive);
        this.setGroupFilterButtonActive(this.state.isGroupFilterActive);
    }

    public void setCount(final OrderCountInfo countInfo, final String header) {
        // The count info is stored even when header is null and the count text is hidden.
        this.orderCountInfo = countInfo;
        if (header != null) {
            this.getCountTextView().setVisibility(View.VISIBLE);
            this.getCountTextView().setText(header);
        } else {
            this.getCountTextView().setVisibility(View.GONE);
        }
    }

    public void setFilterButtonActive(final boolean active) {
        this.state.isFilterActive = active;
        if (active) {
            this.getFilterButton().setImageResource(R.drawable.ic_filter_green_small);
        } else {
            this.getFilterButton().setImageResource(R.drawable.ic_filter_small);
        }
    }

    /**
     * GONE removes the button from the layout, unlike INVISIBLE, so neighbouring views move into
     * its space.
     */
    public void setFilterButtonVisibility(final boolean visible) {
        if (visible) {
            this.getFilterButton().setVisibility(View.VISIBLE);
        } else {
            this.getFilterButton().setVisibility(View.GONE);
        }
    }

    public void setGroupFilterButtonActive(final boolean active) {
        this.state.isGroupFilterActive = active;
        if (active) {
            this.getGroupFilterButton().setImageResource(R.drawable.ic_groupfilter_green_small);
        } else {
            this.getGroupFilterButton().setImageResource(R.drawable.ic_groupfilter_small);
        }
    }

    public void setGroupFilterButtonVisibility(final boolean visible) {
        if (visible) {
            this.getGroupFilterButton().setVisibility(View.VISIBLE);
        } else {
            this.getGroupFilterButton().setVisibility(View.GONE);
        }
    }

    public void setLastSearchExpression(final String lastSearchExpression) {
        // Only kept while search is active, so an expression given with search off is dropped.
        if (this.state.isSearchActive == true) {
            this.state.lastSearchExpression = lastSearchExpression;
        }
    }

    public void setOnFilterClickListener(final View.OnClickListener listener) {
        this.getFilterButton().setOnClickListener(listener);
    }

    public void setOnGroupFilterClickListener(final View.OnClickListener listener) {
        this.getGroupFilterButton().setOnClickListener(listener);
    }

    public void setOnSearchClickListener(final View.OnClickListener listener) {
        this.getSearchButton().setOnClickListener(listener);
    }

    public void setSearchButtonActive(final boolean active) {
        this.state.isSearchActive = active;
        if (active) {
            this.getSearchButton().setImageResource(R.drawable.ic_search_green_small);
        } else {
            this.getSearchButton().setImageResource(R.drawable.ic_search_small);
        }
    }

    public void setSearchButtonVisibility(final boolean visible) {
        if (visible) {
            this.getSearchButton().setVisibility(View.VISIBLE);
        } else {
            this.getSearchButton().setVisibility(View.GONE);
        }
    }

    public void setSearchTextVisible(final boolean visible) {
        if (visible == true) {
            // Restores the stored expression before showing the field, then focuses it so typing
            // resumes there.
            this.getSearchEditText().setText(this.state.lastSearchExpression);
            this.getSearchEditText().setVisibility(View.VISIBLE);
            this.setSearchButtonActive(true);
            this.getSearchEditText().requestFocus();

            if (this.doesDeviceSupportInstantSearch() == false) {
                this.getSearchDoneImageView().setVisibility(View.VISIBLE);
            } else {
                this.getSearchDoneImageView().setVisibility(View.GONE);
            }
        } else {
            this.getSearchEditText().setVisibility(View.GONE);
            this.getSearchDoneImageView().setVisibility(View.GONE);
            // Turning the field off clears its text and the search-active flag, but
            // lastSearchExpression is left as it was.
            this.setSearchButtonActive(false);
            this.getSearchEditText().setText("");
        }
    }
}
