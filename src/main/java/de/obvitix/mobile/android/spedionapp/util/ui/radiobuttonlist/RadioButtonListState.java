package de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist;

/**
 * Answer of one radio button list item: first choice, second choice or none yet. The names are
 * stored in the XML configuration (preSelection) as they are.
 */
public enum RadioButtonListState {
    Choice1,
    Choice2,
    Nothing
}
