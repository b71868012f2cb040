/*
 * Builds the SQLite schema for two key-value cache tables, one keyed by integer and one by text.
 * onUpgrade is empty, so raising the version changes no tables.
 */
package app.callback;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CacheDbHelper extends SQLiteOpenHelper {
    @Override
    public final void onCreate(SQLiteDatabase database) {
        // int_int_cache is the table that TaskRunnable type 0 empties with an unconditional
        // delete.
        database.execSQL("CREATE TABLE int_int_cache (_ID INTEGER PRIMARY KEY, VALUE INTEGER)");
        database.execSQL("CREATE TABLE str_str_cache (_ID TEXT PRIMARY KEY, VALUE TEXT)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public CacheDbHelper(
            Context context,
            String name,
            SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }
}
