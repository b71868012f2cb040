package consent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ads.AdsState;

import app.callback.CacheDbHelper;
import app.signal.LevelBitmaps;

import storage.CacheStore;
import storage.SaveTask;

/**
 * The game's store: strings and per-level ints, read from SQLite once into memory (cache) and
 * written back in order on a single background thread (executor).
 */
public final class AppPreferences {
    private static AppPreferences instance;

    public final CacheStore cache;
    public final ThreadPoolExecutor executor;
    public final SQLiteDatabase database;

    private AppPreferences(Context context) {
        // One database, GameStateData at version 1, holds both tables.
        SQLiteDatabase db = new CacheDbHelper(context, "GameStateData", null, 1).getWritableDatabase();
        CacheStore store = new CacheStore();
        // Both tables are read in full on the calling thread before the singleton is ready. Ints
        // go through put, strings straight into the map.
        try (Cursor c = db.rawQuery("SELECT _ID, VALUE FROM int_int_cache", null)) {
            while (c.moveToNext()) {
                store.put(c.getInt(0), c.getInt(1));
            }
        }
        try (Cursor c = db.rawQuery("SELECT _ID, VALUE FROM str_str_cache", null)) {
            while (c.moveToNext()) {
                store.map.put(c.getString(0), c.getString(1));
            }
        }
        database = db;
        cache = store;
        // A single thread with an unbounded queue runs writes strictly in the order queued and
        // never rejects one.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding a page.
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        // The memory copy changes before the write is queued, so reads see the new value before it
        // reaches disk.
        synchronized (cache.map) {
            cache.map.put(key, value);
        }
        executor.execute(new SaveTask(this, key, value, 0));
    }

    public int getInt(String key, int defaultValue) {
        // A missing value, or one that is not a number, gives defaultValue.
        String value = cache.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Persists a level's int; the in-memory copy is set through CacheStore.put. */
    public void putInt(int level, int value) {
        // Only the disk is written here; callers also call cache.put, as clear() does.
        executor.execute(
                new SaveTask(this, Integer.toString(level), Integer.toString(value), 1));
    }

    /** Marks every level's flag as changed: the start page rebinds its visible tiles on resume. */
    public void syncFlags() {
        AdsState.needsRefresh = true;
    }

    /** Index of the current crossword in the random set (level -1). */
    public int currentDailyIndex() {
        return getInt("cDI", 0);
    }

    /** Clears the random crossword (level -1) and moves on to the next one of the set. */
    public void clear() {
        cache.put(-1, 0);
        putInt(-1, 0);
        // Loading first is required, since dailyEntries is null until then.
        LevelBitmaps levels = ConsentFonts.levelBitmaps;
        levels.ensureLoaded();
        // This is the number of crosswords in the random set. For example, with 30 crosswords,
        // index 29 wraps to 0. An empty set would throw on % 0.
        int count = ((int[]) ((LevelBitmaps) levels.dailyEntries).entries).length - 1;
        putString("cDI", Integer.toString((currentDailyIndex() + 1) % count));
    }
}
