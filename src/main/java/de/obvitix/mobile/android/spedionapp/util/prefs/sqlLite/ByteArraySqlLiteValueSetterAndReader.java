/*
 * Maps byte arrays to the value column of a KeyValueSQLLiteDatabase, so a store can hold binary
 * data. The column is looked up by name on each read.
 */
package de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Stores the value as a blob.
 */
public class ByteArraySqlLiteValueSetterAndReader implements ISqlLiteValueSetterAndReader<byte[]> {

    @Override
    public byte[] getValue(Cursor cursor) {
        // getColumnIndexOrThrow throws when the cursor's query did not select the value column.
        return cursor.getBlob(cursor.getColumnIndexOrThrow(KeyValueSQLLiteDatabase.DATABASE_COL_VALUE));
    }

    @Override
    public void setValue(ContentValues values, byte[] value) {
        values.put(KeyValueSQLLiteDatabase.DATABASE_COL_VALUE, value);
    }
}
