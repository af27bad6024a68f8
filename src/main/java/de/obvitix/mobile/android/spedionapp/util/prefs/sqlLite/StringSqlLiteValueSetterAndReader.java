/*
 * Maps strings to the value column of a KeyValueSQLLiteDatabase. PrefsSQLLiteDatabase uses it, so
 * every preference is stored and read as text.
 */
package de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Stores the value as text.
 */
public class StringSqlLiteValueSetterAndReader implements ISqlLiteValueSetterAndReader<String> {

    @Override
    public String getValue(Cursor cursor) {
        // Throws when the cursor's query did not select the value column.
        return cursor.getString(cursor.getColumnIndexOrThrow(KeyValueSQLLiteDatabase.DATABASE_COL_VALUE));
    }

    @Override
    public void setValue(ContentValues values, String value) {
        values.put(KeyValueSQLLiteDatabase.DATABASE_COL_VALUE, value);
    }
}
