package de.obvitix.mobile.android.spedionapp.util.database;

import android.database.Cursor;

/**
 * Reads one element of a CursorBasedList from the cursor's current row.
 */
public interface ICursorToDataConverter<T> {

    /**
     * The columns to query.
     */
    String[] getProjection();

    T loadFromCursor(Cursor cursor);
}
