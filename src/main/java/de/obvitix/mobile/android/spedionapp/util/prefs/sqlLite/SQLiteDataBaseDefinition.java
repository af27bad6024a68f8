package de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite;

/**
 * Names a database file and the table used in it.
 */
public class SQLiteDataBaseDefinition {
    public final String name;
    public final String table;

    public SQLiteDataBaseDefinition(String name, String table) {
        this.name = name;
        this.table = table;
    }
}
