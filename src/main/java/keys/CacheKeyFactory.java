package keys;

import consent.AppPreferences;

import storage.CacheStore;

import com.solmevel.crossword_bg_krustoslovici.R;

/**
 * The store's data-version key, the index of a letter of the Bulgarian alphabet, and the table of
 * the other apps (package, title and logo of each, in list order).
 */
public final class CacheKeyFactory {
    public static final String[] appPackages = {
            "com.example.wordpuzzle", "com.example.letterhunt", "com.example.numbergrid"};
    public static final String[] titles = {"Пъзел с думи", "Лов на букви", "Числова мрежа"};
    public static final int[] logos = {
            R.drawable.other_app_logo_1, R.drawable.other_app_logo_2, R.drawable.other_app_logo_3};

    /**
     * The stored key ("2Q"); without one, "0" for a new install and "1" for a store that already
     * holds an older version's data.
     */
    public static String createKey(AppPreferences prefs) {
        CacheStore store = prefs.cache;
        String key = store.get("2Q");
        if (key != null) {
            return key;
        }
        // Locks the same map as get(), so the emptiness check does not overlap writers that lock
        // it.
        synchronized (store.map) {
            // Any entry in the store without "2Q" counts as an older version's data.
            return ((java.util.TreeMap) store.map).isEmpty() ? "0" : "1";
        }
    }

    /** 0 to 29 for А to Я, the 30 letters of the Bulgarian alphabet (no Ы or Э). */
    public static int letterIndex(char letter) {
        char c = Character.toUpperCase(letter);
        // U+0410 to U+042A are А to Ъ, indices 0 to 26. Ь gives 27 and Ю gives 28. Every other
        // character, Я included, gives 29.
        if (c >= '\u0410' && c <= '\u042A') {
            return c - '\u0410';
        }
        return c == '\u042C' ? 27 : c == '\u042E' ? 28 : 29;
    }
}
