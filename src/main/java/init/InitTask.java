package init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.font.FontCache;

import app.startup.AdInitializer;

import consent.AppPreferences;

import consent.ConsentFonts;

import consent.ui.StateTracker;

import keys.CacheKeyFactory;

import storage.CacheStore;

/**
 * Start-up work of the app, run on its own thread (kind 2): opens the store, sets up the level
 * files and the consent tracker (which starts fetching the vendor list), reads the level data,
 * then lets the waiting page show.
 */
public final class InitTask implements Runnable {
    public final AdInitializer state;
    public final Context context;
    public final AdInitializer target;
    public final int kind;

    public InitTask(AdInitializer state, Context context, AdInitializer target, int kind) {
        this.state = state;
        this.context = context;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        AppPreferences prefs = AppPreferences.getInstance(context);
        // The key and firstRun are both read before initialize. A missing "2Q" then still tells a
        // new install from an older store.
        String key = CacheKeyFactory.createKey(prefs);
        // Locked on state, so a reader that locks it sees mainHandler and firstRun set together.
        synchronized (state) {
            if (state.mainHandler == null) {
                // Created only once; later runs keep the same handler.
                state.mainHandler = new Handler(Looper.getMainLooper());
            }
            // A store without "2Q" is this version's first run, which migrates older settings.
            state.firstRun = prefs.cache.get("2Q") == null;
        }
        target.initialize(context, key, prefs);
        // The consent keys live in the default SharedPreferences, where the IAB TCF wants them.
        services.CacheStore consentStore =
                new services.CacheStore(PreferenceManager.getDefaultSharedPreferences(context));
        // The store and fonts are set before the tracker below starts fetching the vendor list.
        ConsentFonts.prefs = consentStore;
        ConsentFonts.titleFont = FontCache.get(context).mediumTypeface;
        ConsentFonts.bodyFont = FontCache.get(context).typeface;
        // Terms accepted before ("cTOS") make a first consent state pending: the form opens at its
        // ad page.
        boolean termsAccepted = "y".equals(prefs.cache.get("cTOS"));
        StateTracker tracker = new StateTracker(context, consentStore, termsAccepted);
        StateTracker.instance = tracker;
        tracker.refreshState(context);
        ConsentFonts.levelBitmaps.ensureLoaded();
        // Last step: the waiting page may show only once the level data is loaded.
        target.onLoadFinished();
    }
}
