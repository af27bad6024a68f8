package de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * A KeyValueSQLLiteDatabase whose table has a third column with the time (milliseconds since
 * 1970) each entry was last written.
 */
public abstract class KeyValueSQLLiteDatabaseWithTimestamp<T> extends KeyValueSQLLiteDatabase<T> {

    public static final String DATABASE_COL_TIMESTAMP = "timestamp";
    private static final int DATABASE_VERSION = 1;

    public KeyValueSQLLiteDatabaseWithTimestamp(Context ctx, ISqlLiteValueSetterAndReader<T> valueGetterAndSetter) {
        super(ctx, valueGetterAndSetter);
    }

    /**
     * Called from the super constructor, so it must not use fields of this class.
     */
    @Override
    protected SQLiteOpenHelper getSQLiteOpenHelper(Context ctx) {
        return new SQLiteOpenHelper(ctx, getDatabase().name, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + getDatabase().table + " (" + DATABASE_COL_KEY + " TEXT, "
                        + DATABASE_COL_VALUE + " BLOB, " + DATABASE_COL_TIMESTAMP + " INTEGER);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    protected void setAdditionalValues(ContentValues cv) {
        cv.put(DATABASE_COL_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * The time the entry was last written, or null when there is no such entry.
     */
    public Long readTimestamp(String keyId) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return null;
        String[] cols = {DATABASE_COL_TIMESTAMP};
        try (Cursor cursor = db.query(getDatabase().table, cols, DATABASE_COL_KEY + " = ?", new String[]{keyId}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
            return null;
        } catch (Exception ex) {
            LogEx.e(ex);
            handleDBException(db);
            return null;
        }
    }
}
