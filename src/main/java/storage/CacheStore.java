package storage;

import java.util.TreeMap;

import app.callback.BitFlaggedIntArray;

/**
 * In-memory copy of the game's store: the string table (str_str_cache) and the per-level ints
 * (int_int_cache). Writes here are not persisted; AppPreferences persists them.
 */
public final class CacheStore {
    public final TreeMap<String, String> map = new TreeMap<>();
    public final BitFlaggedIntArray data = new BitFlaggedIntArray();

    public String get(String key) {
        // Locked because TreeMap is not thread-safe. Writers must lock the same map.
        synchronized (map) {
            return map.get(key);
        }
    }

    /**
     * Changes only the copy in memory.
     */
    public void put(int level, int value) {
        data.setValue(level, value);
    }
}
