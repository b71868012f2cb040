package consent;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.BitSet;
import java.util.TreeSet;

import app.consent.ConsentPageBuilder;
import app.signal.LevelBitmaps;

import consent.ui.ConsentRootLayout;
import consent.ui.PostShowRunnable;
import consent.ui.StateTracker;

import services.CacheStore;

import util.GestureHelper;

/**
 * Static holder shared by the pages: the level files and their database, the unlock-all switch,
 * drawable loading, and the consent form's opening, typefaces, store and language.
 */
public final class ConsentFonts {
    public static String primaryLevel;
    public static String secondaryLevel;
    public static String shadesFile;
    public static TreeSet levelNames;
    public static boolean loaded;
    public static LevelBitmaps levelBitmaps;
    /** Opens every level of the grid; nothing in the game turns it on. */
    public static boolean unlockAll;

    /** Mode of the open consent form: 1 never answered, 2 pending, 3 opened from About. */
    public static int layoutMode;

    /** The consent form's two typefaces: titles and main buttons, and body text. */
    public static Typeface titleFont;
    public static Typeface bodyFont;

    /** Where the consent is stored (the default SharedPreferences); set at start-up. */
    public static CacheStore prefs;

    /** Language of the consent form, as the TC string gives it. */
    public static final String language = "BG";

    /**
     * Lays the consent form over parent. Without a page (from the start page) the form takes the
     * vendor list that the tracker fetched, or waits for it; with one (from About, mode 3) it
     * shows that list with the choices last stored. A form already open over parent stays alone.
     */
    public static void showForm(Context context, OnBackPressedCallback backCallback, GestureHelper host,
                                ConstraintLayout parent, int mode, ConsentPageBuilder page) {
        // A form already open over parent stays alone; nothing new is added.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ConsentRootLayout) {
                return;
            }
        }
        ConsentRootLayout root = new ConsentRootLayout(context);
        root.backCallback = backCallback;
        root.hostPage = host;
        layoutMode = mode;
        // Enabled here so the back press reaches the form while it shows.
        backCallback.setEnabled(true);
        parent.addView(root, new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        if (page == null) {
            root.refreshConsent(true);
        } else {
            root.consentData = page;
            // Without prefs the stored choice counts as not having accepted all.
            boolean acceptedAll = prefs != null && prefs.prefs.getBoolean("MCP_ACC_ALL", false);
            StateTracker.applyMode(acceptedAll);
            root.post(new PostShowRunnable(root, false, context));
        }
    }

    /** The IABTCF form of a set of ids: character i - 1 is '1' when id i is in the set. */
    public static String toBitString(BitSet ids) {
        StringBuilder bits = new StringBuilder();
        // BitSet.length() is the highest set id + 1, so the string ends at the highest id, and id
        // 0 is skipped. For example, {1, 3} gives "101" and an empty set gives "".
        for (int id = 1; id < ids.length(); id++) {
            bits.append(ids.get(id) ? '1' : '0');
        }
        return bits.toString();
    }

    public static Drawable loadDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
