package de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite;

import android.content.Context;

/**
 * The store of all preferences: text values in the "prefs" table of "Prefs.db". One database file
 * serves the app's processes (UI and service) alike.
 */
public class PrefsSQLLiteDatabase extends KeyValueSQLLiteDatabase<String> {

    private static final SQLiteDataBaseDefinition SQ_LITE_DATA_BASE_DEFINITION = new SQLiteDataBaseDefinition("Prefs.db", "prefs");

    public PrefsSQLLiteDatabase(Context context) {
        super(context, new StringSqlLiteValueSetterAndReader());
    }

    @Override
    protected SQLiteDataBaseDefinition getDatabase() {
        return SQ_LITE_DATA_BASE_DEFINITION;
    }
}
