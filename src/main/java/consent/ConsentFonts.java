package consent;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.util.TreeSet;

import app.consent.ConsentPageBuilder;
import app.signal.LevelBitmaps;

import consent.ui.ConsentRootLayout;

import util.GestureHelper;

/**
 * Static holder shared by the pages: the level files and their database, the unlock-all switch,
 * drawable loading, and the consent form's opening.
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

    /**
     * Lays the consent form over parent. With a page (the vendor list that is already loaded) it
     * shows that page's form; without one the form loads it itself.
     */
    public static void showForm(Context context, OnBackPressedCallback backCallback, GestureHelper host,
                                ConstraintLayout parent, int mode, ConsentPageBuilder page) {
        ConsentRootLayout root = new ConsentRootLayout(context);
        root.backCallback = backCallback;
        root.hostPage = host;
        layoutMode = mode;
        if (page != null) {
            root.consentData = page;
        }
        backCallback.setEnabled(true);
        parent.addView(root, new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        root.refreshConsent(page == null);
    }

    public static Drawable loadDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
