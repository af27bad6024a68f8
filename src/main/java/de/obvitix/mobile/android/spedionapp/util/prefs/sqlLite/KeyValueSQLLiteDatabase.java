package de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.log.ObvitixAppMaxSendIntervalLogTag;
import de.obvitix.mobile.base.utils.datetime.Duration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Key/value store kept in one two-column table of the database named by getDatabase(). Values are
 * converted to and from rows by valueGetterAndSetter; keys are stored as given.
 */
public abstract class KeyValueSQLLiteDatabase<T> {

    private final ISqlLiteValueSetterAndReader<T> valueGetterAndSetter;

    public static final String DATABASE_COL_KEY = "key";
    public static final String DATABASE_COL_VALUE = "value";
    /**
     * Shared by all instances and keyed by database name, so subclasses naming the same database
     * share one handle.
     */
    private static HashMap<String, SQLiteDatabase> dataBase = new HashMap<>();

    private final SQLiteOpenHelper dbHelper;

    private class PrefsDBHelper extends SQLiteOpenHelper {
        private final static int DATABASE_VERSION = 2;

        /**
         * getDatabase() runs here and in the constructor below while the outer constructor is
         * still running, before subclass fields are set. It must not rely on them. The table has
         * no unique constraint on key; write() keeps keys single by choosing update or insert.
         */
        private final String DICTIONARY_TABLE_CREATE = "CREATE TABLE " + KeyValueSQLLiteDatabase.this.getDatabase().table + " (key TEXT, value TEXT);";

        PrefsDBHelper(Context context) {
            super(context, getDatabase().name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DICTIONARY_TABLE_CREATE);
        }

        /**
         * Upgrading from an older version leaves the existing table and rows untouched.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    protected abstract SQLiteDataBaseDefinition getDatabase();

    public KeyValueSQLLiteDatabase(Context ctx, ISqlLiteValueSetterAndReader<T> valueGetterAndSetter) {
        this.dbHelper = getSQLiteOpenHelper(ctx);
        this.valueGetterAndSetter = valueGetterAndSetter;
    }

    /**
     * Return the number of rows in the database.
     *
     * @return Long count of the rows in the database, or -1 if the database is not available.
     */
    public long count() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return -1;
        try {
            return DatabaseUtils.queryNumEntries(db, getDatabase().table);
        } catch (Exception ex) {
            // close db by force
            handleDBException(db);
            // The handle was closed and dropped from the cache, so the next call reopens it.
            throw new SQLException(ex.getLocalizedMessage());
        }
    }

    /**
     * Removes one key value pair from the table
     *
     * @param keyId String with the key
     */
    public void delete(String keyId) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return;
        try {
            // The key is escaped as an SQL literal, so quotes in a key match literally.
            int deleted = db.delete(getDatabase().table, DATABASE_COL_KEY + " = " + DatabaseUtils.sqlEscapeString(keyId), null);
            LogEx.v("Delete tag " + keyId + "; Detete rows = " + deleted);
        } catch (Exception ex) {
            handleDBException(db);
            throw new SQLException(ex.getLocalizedMessage());
        }
    }

    /**
     * Removes all values within the table.
     */
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return;
        try {
            // A null where clause removes every row; the table itself stays.
            db.delete(getDatabase().table, null, null);
        } catch (Exception ex) {
            handleDBException(db);
            throw new SQLException(ex.getLocalizedMessage());
        }
    }


    public long getDbSize(Context ctx) {
        File dir = new File("/data/data/de.obvitix.mobile.android.spedionapp/databases/");
        File database = new File(dir, getDatabase().name);
        // File.length() returns 0 when the file does not exist.
        return database.length();
    }

    /**
     * Creates the SQLiteOpenHelper used by this class.
     */
    protected SQLiteOpenHelper getSQLiteOpenHelper(Context ctx) {
        return new PrefsDBHelper(ctx);
    }

    /**
     * Gets the database and returns the database. Opening is retried up to 25 times; the result
     * (even null) is cached per database name.
     */
    protected SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase mDB = null;
        if (!dataBase.containsKey(getDatabase().name)) {
            // Worst case is 25 failed attempts with a 500 ms wait after each, about 12.5 s of
            // blocking before null is cached.
            for (int i = 0; (mDB == null) && (i < 25); i++) {
                try {
                    if (dbHelper == null)
                        LogEx.v("Db Helper is null");
                    else
                        mDB = dbHelper.getWritableDatabase();
                } catch (Exception ex) {
                    LogEx.w("Prefs SQL Lite DB Error:", ex);
                    try {
                        // An interrupt only cuts this wait short; the loop keeps retrying.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Cached even when null, so later calls return at once without retrying.
            dataBase.put(getDatabase().name, mDB);
        } else {
            mDB = dataBase.get(getDatabase().name);
        }
        return mDB;
    }

    /**
     * Closes the handle and drops it from the cache, so the next getWritableDatabase() opens a new
     * one. A null db leaves the cache unchanged.
     */
    protected void handleDBException(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception ex) {
                LogEx.e(ex);
            }
            dataBase.remove(getDatabase().name);
        }
    }


    /**
     * Reads the pref value from the database. If no value was found return defaultValue.
     *
     * @param keyId        Settings tag
     * @param defaultValue The default value to be returned when no database entry is found or
     *                     incorrect data is found in database.
     * @return the real value read from the database.
     */
    public T read(String keyId, T defaultValue) {
        T result = read(keyId);
        // A stored value that reads back as null is treated like a missing key.
        return (result == null) ? defaultValue : result;
    }

    /**
     * Reads all pref key / values from the database
     */
    public Map<String, T> readAll() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return new HashMap<>();
        try {
            try (Cursor cursor = db.query(getDatabase().table, null, null, null, null, null, null)) {
                Map<String, T> result = new HashMap<>();
                if (cursor != null && cursor.getCount() > 0) {
                    int columnIndex = cursor.getColumnIndex(DATABASE_COL_KEY);
                    if (cursor.moveToFirst()) {
                        do {
                            // If a key occurs in several rows, the last row read wins.
                            result.put(cursor.getString(columnIndex), valueGetterAndSetter.getValue(cursor));
                        }
                        while (cursor.moveToNext());
                    }
                }
                return result;
            }
        } catch (Exception ex) {
            handleDBException(db);
            LogEx.e(ex);
            throw new SQLException(ex.getLocalizedMessage());
        }
    }

    /**
     * Reads all pref keys from the database
     */
    public List<String> readAllIds() {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return Collections.emptyList();
        try {
            String[] cols = {KeyValueSQLLiteDatabase.DATABASE_COL_KEY};
            try (Cursor cursor = db.query(getDatabase().table, cols, null, null, null, null, null)) {
                List<String> result = new ArrayList<>(32);
                if (cursor != null && cursor.getCount() > 0) {
                    int columnIndex = cursor.getColumnIndex(DATABASE_COL_KEY);
                    if (cursor.moveToFirst()) {
                        do {
                            result.add(cursor.getString(columnIndex));
                        }
                        while (cursor.moveToNext());
                    }
                }
                return result;
            }
        } catch (Exception ex) {
            handleDBException(db);
            LogEx.e(ex);
            throw new SQLException(ex.getLocalizedMessage());
        }
    }

    /**
     * Reads a pref from the database with the given key id.
     *
     * @return If no such key was found return null else return the read value.
     */
    public T read(String keyId) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return null;
        try {
            // Only the first matching row is used.
            try (Cursor cursor = db.query(getDatabase().table, null, DATABASE_COL_KEY + " = " + DatabaseUtils.sqlEscapeString(keyId), null, null, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        return valueGetterAndSetter.getValue(cursor);
                    }
                }
                return null;
            }
        } catch (Exception ex) {
            LogEx.e(ex);
            // The crash report is throttled by CrashHandler per tag; the local log above is
            // written every time.
            CrashHandler.getInstance().withMaxSendInterval(ObvitixAppMaxSendIntervalLogTag.PrefDatabaseReadException, (new Duration(24, 0, 0)).getDuration(), () -> CrashHandler.getInstance().logException("Error while reading Pref with tag \"" + keyId + "\". Deleting Pref from Database. Please check if config is valid and check ticket APP-3098.", ex));

            // If there is a read exception for the given key, delete the key / value from the database.
            delete(keyId);

            handleDBException(db);
            return null;
        }
    }

    /**
     * Für Klassen die von dieser Klasse abgeleitet sind und abweichende Tabellenwerte anlegen möchten
     *
     * @param cv der ContentValue
     */
    protected void setAdditionalValues(ContentValues cv) {
    }

    /**
     * Writes a the preference with given key and object T to the database. Data can be processed
     * by the given valueGetterAndSetter.
     *
     * @param keyId Key id
     * @param value Value object
     */
    public void write(String keyId, T value) {
        boolean exists;
        // Decides between update and insert. A read error deletes the entry here, so this then
        // becomes an insert.
        exists = read(keyId) != null;
        SQLiteDatabase db = null;
        if ((db = getWritableDatabase()) == null) return;
        try {
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(DATABASE_COL_KEY, keyId);
                valueGetterAndSetter.setValue(values, value);
                setAdditionalValues(values);
                if (!exists) {
                    // A stored value that reads back as null still has a row for this key.
                    exists = DatabaseUtils.queryNumEntries(db, getDatabase().table, DATABASE_COL_KEY + " = ?", new String[]{keyId}) > 0;
                }
                if (exists) {
                    db.update(getDatabase().table, values, DATABASE_COL_KEY + " = " + DatabaseUtils.sqlEscapeString(keyId), null);
                } else {
                    db.insert(getDatabase().table, null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                handleDBException(db);
                // The finally block still runs; a failure of endTransaction there is only logged,
                // so the caller sees this exception.
                throw new SQLException(ex.getLocalizedMessage());
            }

        } finally {
            try {
                // Without setTransactionSuccessful() the transaction is rolled back here.
                db.endTransaction();
            } catch (Exception ex) {
                LogEx.e(ex);
            }
        }
    }
}
