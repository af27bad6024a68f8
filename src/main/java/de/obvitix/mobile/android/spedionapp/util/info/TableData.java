package de.obvitix.mobile.android.spedionapp.util.info;

import java.util.ArrayList;

/**
 * A table shown on an info screen: a list of rows, each a list of cell texts; the first row is the
 * header.
 */
public class TableData extends ArrayList<ArrayList<String>> {
    private static final long serialVersionUID = 1L;
}
