/*
 * Persists one store entry to SQLite with INSERT OR REPLACE, so writing a key again overwrites its
 * row. Kind 1 parses both key and value as ints. A non-numeric one, like any database error, is
 * caught and only logged, and the entry stays unsaved.
 */
package storage;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import consent.AppPreferences;

/**
 * Writes one value of the store to its table on the store's executor: kind 0 a string
 * (str_str_cache), kind 1 a level's int (int_int_cache).
 */
public final class SaveTask implements Runnable {
    public final AppPreferences prefs;
    public final String key;
    public final String value;
    public final int kind;

    public SaveTask(AppPreferences prefs, String key, String value, int kind) {
        this.prefs = prefs;
        this.key = key;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase db = prefs.database;
            if (kind == 0) {
                // Bound arguments keep quotes in a key or value from breaking the statement.
                db.execSQL("INSERT OR REPLACE INTO str_str_cache (_ID, VALUE) VALUES (?, ?)", new Object[]{key, value});
            } else {
                db.execSQL("INSERT OR REPLACE INTO int_int_cache (_ID, VALUE) VALUES (?, ?)",
                        new Object[]{Integer.parseInt(key), Integer.parseInt(value)});
            }
        } catch (Exception e) {
            Log.e("GameStateData", "Saving " + key + " failed");
        }
    }
}
