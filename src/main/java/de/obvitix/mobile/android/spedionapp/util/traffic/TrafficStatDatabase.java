/*
 * Stores one Long per key through the inherited key-value storage. The anonymous reader and setter
 * convert between the value column and Long, and getDatabase names the file and table that storage
 * works on.
 */
package de.obvitix.mobile.android.spedionapp.util.traffic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.ISqlLiteValueSetterAndReader;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.KeyValueSQLLiteDatabase;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.SQLiteDataBaseDefinition;

/**
 * The network traffic (bytes) counted per tag, in the table "traffic" of "TrafficStat.db".
 */
public class TrafficStatDatabase extends KeyValueSQLLiteDatabase<Long> {

    /**
     * Static, so every instance names the same file and table.
     */
    private static final SQLiteDataBaseDefinition SQ_LITE_DATA_BASE_DEFINITION = new SQLiteDataBaseDefinition("TrafficStat.db", "traffic");

    public TrafficStatDatabase(Context context) {
        super(context, new ISqlLiteValueSetterAndReader<Long>() {
            @Override
            public Long getValue(Cursor cursor) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the value column is
                // missing, instead of returning -1 and failing later in getLong.
                return cursor.getLong(cursor.getColumnIndexOrThrow(DATABASE_COL_VALUE));
            }

            @Override
            public void setValue(ContentValues values, Long value) {
                values.put(DATABASE_COL_VALUE, value);
            }
        });
    }

    @Override
    protected SQLiteDataBaseDefinition getDatabase() {
        return SQ_LITE_DATA_BASE_DEFINITION;
    }
}
