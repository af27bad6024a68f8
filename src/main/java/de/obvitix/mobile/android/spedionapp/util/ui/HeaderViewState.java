package de.obvitix.mobile.android.spedionapp.util.ui;

import java.io.Serializable;

/**
 * State of the buttons of a HeaderViewWithSearchAndFilter, kept by the screen so it survives
 * recreation.
 */
public class HeaderViewState implements Serializable {

    private static final long serialVersionUID = -3377905405187207214L;

    public boolean isFilterActive;

    public boolean isSearchActive;

    public boolean isGroupFilterActive;

    public String lastSearchExpression;
}
