package keys;

import consent.AppPreferences;

import storage.CacheStore;

/** The store's data-version key, and the index of a letter of the Bulgarian alphabet. */
public final class CacheKeyFactory {
    /** Store ids of the other apps (the other-apps table; its rows come with that page). */
    public static String[] appPackages = {};

    /**
     * The stored key ("2Q"); without one, "0" for a new install and "1" for a store that already
     * holds an older version's data.
     */
    public static String createKey(AppPreferences prefs) {
        CacheStore store = (CacheStore) prefs.cache;
        String key = store.get("2Q");
        if (key != null) {
            return key;
        }
        synchronized (store.map) {
            return ((java.util.TreeMap) store.map).isEmpty() ? "0" : "1";
        }
    }

    /** 0 to 29 for А to Я, the 30 letters of the Bulgarian alphabet (no Ы or Э). */
    public static int letterIndex(char letter) {
        char c = Character.toUpperCase(letter);
        if (c >= '\u0410' && c <= '\u042A') {
            return c - '\u0410';
        }
        return c == '\u042C' ? 27 : c == '\u042E' ? 28 : 29;
    }
}
