package de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Converts the value of a KeyValueSQLLiteDatabase to and from its "value" column.
 */
public interface ISqlLiteValueSetterAndReader<T> {

    /**
     * Reads the value of the cursor's current row.
     */
    T getValue(Cursor cursor);

    /**
     * Puts value into the "value" column.
     */
    void setValue(ContentValues values, T value);
}
