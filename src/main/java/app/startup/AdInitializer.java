/*
 * Starts the first page only once both asset loading (onLoadFinished) and configuration
 * (initialize) have finished, in either order: each path sets its flag under the object's lock and
 * then calls tryStartPage. initialize also settles the consent flags in AdsState, migrates older
 * stored preferences on a first run, and fills ConsentFonts with level names and the LevelBitmaps
 * built from them.
 */
package app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import app.callback.BitFlaggedIntArray;
import app.signal.LevelBitmaps;

import ads.AdsState;

import consent.AppPreferences;
import consent.ui.PostShowRunnable;

import consent.ConsentFonts;

import util.RandomHelper;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.TreeSet;

public final class AdInitializer {

    /**
     * Set at the end of initialize; tryStartPage also needs loadFinished.
     */
    public boolean configReady;

    public boolean loadFinished;

    public int startCount;
    /**
     * Page waiting to be shown; tryStartPage takes it and leaves null.
     */
    public PageStarter pendingPage;
    public boolean firstRun;
    public Handler mainHandler;
    public boolean appForeground;

    public final void onLoadFinished() {
        synchronized (this) {
            loadFinished = true;
        }
        tryStartPage();
    }

    /**
     * Starts the pending page at most once: it is taken and cleared under the lock, so a second
     * call finds null. startCount still grows on each call where both flags are set.
     */
    public final void tryStartPage() {
        boolean ok = false;
        synchronized (this) {
            if (loadFinished && configReady) {
                ok = true;
                startCount++;
            }
        }
        if (ok) {
            PageStarter starter;
            synchronized (this) {
                starter = pendingPage;
                pendingPage = null;
            }
            if (starter != null) {
                AdStartCallback cb = (AdStartCallback) starter.page;
                Activity activity = cb.getActivity();
                // Showing is posted to the activity's UI thread, whatever thread called this.
                activity.runOnUiThread(new PostShowRunnable(starter, activity, true, 1));
            }
        }
    }

    /**
     * Works out consent and migrates old stored settings, picks the level assets, then sets
     * configReady and retries the page start.
     */
    public final void initialize(Context context, String lang, AppPreferences prefs) {
        String cmi = prefs.cache.get("cMI");
        if (cmi == null) {
            // Stored entries or a non-negative flags value mean consent is not marked required,
            // otherwise it is; the result is saved as Y or N under cMI.
            boolean hasStoredData = !prefs.cache.map.isEmpty()
                    || prefs.cache.data.flags >= 0;
            AdsState.consentRequired = !hasStoredData;
            prefs.putString("cMI", AdsState.consentRequired ? "Y" : "N");
        } else {
            AdsState.consentRequired = cmi.equals("Y");
        }

        // Whatever was read or stored above, consentRequired ends up true.
        AdsState.consentRequired = true;

        if (firstRun) {
            prefs.putString("2Q", lang);

            boolean closedRate = AdsState.isRateDialogClosed(context);
            if ((prefs.cache.get("GeneratorLevel") != null)) {
                String s = prefs.cache.get("done13331");
                String l = prefs.cache.get("level13331");

                // Packs the old progress: low 4 bits from "done", the level shifted above them
                int i = 0;
                if (s != null) {
                    i = Integer.valueOf(s);
                }
                int j = 0;
                if (l != null) {
                    // Example: done 21 and level 3 give (3 << 4) + (21 & 0xF) = 48 + 5 = 53;
                    // without a level, done is kept unmasked.
                    j = Integer.valueOf(l);
                    j <<= 4;
                    i &= 0xF;
                    j += i;
                } else {
                    j = i;
                }

                // Zero means nothing to migrate; otherwise the packed value is written under key
                // -1 to both the cache and the store.
                if (j != 0) {
                    prefs.cache.put(-1, j);
                    prefs.putInt(-1, j);
                }
            }

            // The old close flag becomes cRD=Y; otherwise, for languages 1 and 2 with the dialog
            // not closed, cRC is 2 and cNR is the cCG count plus RandomHelper.nextInt(2).
            if (prefs.cache.get("CLOSED_RATE_DIALOG_4EVR") != null) {
                prefs.putString("cRD", "Y");
            } else if (!closedRate && ("1".equals(lang) || "2".equals(lang))) {
                int count = prefs.getInt("cCG", 0);
                prefs.putString("cRC", Integer.toString(2));
                prefs.putString("cNR", Integer.toString(count + RandomHelper.nextInt(2)));
            }

            String v = prefs.cache.get("AdConsentPref");
            int subs = 1;
            if (v != null) {
                subs = Integer.parseInt(v);
                // 1 or 2 become 2, 3 stays 3, anything else becomes 1; for example "7" gives 1.
                subs = subs == 1 || subs == 2 ? 2 : subs == 3 ? 3 : 1;
            }
            // 2 writes cTOS=y; 3 also writes cNPA=Y and sets nonPersonalized; 1 writes nothing.
            if (subs == 2) {
                prefs.putString("cTOS", "y");
            } else if (subs == 3) {
                prefs.putString("cTOS", "y");
                AdsState.nonPersonalized = true;
                prefs.putString("cNPA", "Y");
            }
        }

        String t = prefs.cache.get("cIT");
        long tt = 0;
        // With no cIT value cached, a timestamp is read and saved under cIT; otherwise the saved
        // one is parsed back.
        if (t == null) {
            tt = AdsState.readTimestamp();
            prefs.putString("cIT", Long.toString(tt));
        } else {
            tt = Long.parseLong(t);
        }
        AdsState.timestamp = tt;
        String nonPers = prefs.cache.get("cNPA");
        // Taken from the cached cNPA value, replacing whatever was set earlier in this method.
        AdsState.nonPersonalized = nonPers != null && nonPers.equals("Y");
        AssetManager am = context.getAssets();
        // Language 0 uses L1_Q1; any other value, null included, uses L2_Q1.
        if ("0".equals(lang)) {
            ConsentFonts.primaryLevel = "L1_Q1";
            ConsentFonts.secondaryLevel = "Lrandom_Q1";
            ConsentFonts.levelNames = new TreeSet(Arrays.asList("L1_Q1", "Lrandom_Q1", "Q1"));
            ConsentFonts.shadesFile = "shades01.bin";
            ConsentFonts.loaded = true;
        } else {
            ConsentFonts.primaryLevel = "L2_Q1";
            ConsentFonts.secondaryLevel = "Lrandom_Q1";
            ConsentFonts.levelNames = new TreeSet(Arrays.asList("L2_Q1", "Lrandom_Q1", "Q1"));
            ConsentFonts.shadesFile = "shades01.bin";
            ConsentFonts.loaded = true;
        }
        ConsentFonts.levelBitmaps = new LevelBitmaps(am, ConsentFonts.shadesFile, ConsentFonts.primaryLevel, ConsentFonts.secondaryLevel, ConsentFonts.levelNames);
        synchronized (this) {
            // Set before tryStartPage so the start can go ahead once loading has also finished.
            configReady = true;
        }
        tryStartPage();
    }
}
