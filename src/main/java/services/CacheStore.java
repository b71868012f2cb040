package services;

import android.content.SharedPreferences;

/**
 * The consent form's store: the app's default SharedPreferences (where the IABTCF keys must be)
 * and the one editor that its writers fill and apply.
 */
public final class CacheStore {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public CacheStore(SharedPreferences prefs) {
        this.prefs = prefs;
        // One editor for the store's whole life. The puts only collect changes until apply is
        // called on it.
        this.editor = prefs.edit();
    }

    public final void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public final void putString(String key, String value) {
        editor.putString(key, value);
    }
}
