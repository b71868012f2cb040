package services;

import android.content.SharedPreferences;

/**
 * The consent form's store: the app's default SharedPreferences (where the IABTCF keys must be)
 * and the one editor that its writers fill and apply.
 */
public final class CacheStore {
    public final Object prefs;
    public final Object editor;

    public CacheStore(SharedPreferences prefs) {
        this.prefs = prefs;
        this.editor = prefs.edit();
    }

    public final void putInt(String key, int value) {
        ((SharedPreferences.Editor) editor).putInt(key, value);
    }

    public final void putString(String key, String value) {
        ((SharedPreferences.Editor) editor).putString(key, value);
    }
}
