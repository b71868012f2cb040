/*
 * Robolectric tests of the About page and its privacy panel, driven by clicks as a user would make
 * them. The long test starts on the start page with level 5 solved, opens About from the drawer,
 * and at each stop checks the started intent, the stored preferences or the visible layer, ending
 * with the grid again. The second test seeds levels and strings, then checks that the delete
 * dialog's cancel keeps them and its confirm clears only the progress, in both the in-memory cache
 * and the database tables. The helpers seed a level, fetch a dialog by its fragment tag, and
 * render the next started intent as "action data" text.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2;
import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2Layout;
import com.solmevel.crossword_bg_krustoslovici.Layouts.V3MenuLayout;

import ads.AdsState;
import app.dialog2.DeleteDataDialog;
import consent.AppPreferences;
import consent.ConsentFonts;
import consent.ui.ConsentRootLayout;
import privacy.PanelIds;
import ui.levellist.BaseLevelItemView;

@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {

    /**
     * Writes the in-memory cache and the persisted store together so they agree, because the
     * checks below read from either prefs.cache or the database directly.
     */
    private static void setLevel(AppPreferences prefs, int level, int value) {
        prefs.cache.put(level, value);
        prefs.putInt(level, value);
    }

    /**
     * The dialog fragment is added through the fragment manager after the click, so this waits
     * until the tag resolves before reading its dialog; the cast assumes an AlertDialog, which the
     * getButton lookups need.
     */
    private static AlertDialog dialog(AboutPageV2 page, String tag) {
        GameRun.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Idles the main looper first so a click's posted startActivity has run;
     * getNextStartedActivity takes intents in order, so each call reads the next one, and "action
     * data" text lets one startsWith or endsWith check cover both the action and the target.
     */
    private static String nextStarted(AboutPageV2 page) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(page).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void aboutPageFromTheDrawer() throws Exception {
        GameRun.startApp();
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        setLevel(prefs, 5, 2); // solved: its tile is open though not in the first row
        // Starting from personalized ads makes the switch checks below, checked at first and
        // non-personalized after one click, independent of earlier tests.
        AdsState.nonPersonalized = false;
        ActivityController<StartPage> start = Robolectric.buildActivity(StartPage.class).setup();
        StartPage startPage = start.get();
        // The grid binds its holders only after layout, so this waits until adapter position 5
        // exists; the solved value 2 set above must show as tile kind 1 here.
        GameRun.waitFor(() -> startPage.crosswordList != null
                && startPage.crosswordList.findViewHolderForAdapterPosition(5) != null);
        RecyclerView grid = startPage.crosswordList;
        assertEquals(1, ((BaseLevelItemView) grid.findViewHolderForAdapterPosition(5).itemView).kind);

        // Drawer entry 3 opens About
        ((V3MenuLayout) startPage.findViewById(R.id.v3_menu_container)).itemTexts[3].performClick();
        // The drawer click only records the intent, so About is built from that same intent to
        // start as the drawer asked.
        Intent open = shadowOf(startPage).getNextStartedActivity();
        assertEquals(AboutPageV2.class.getName(), open.getComponent().getClassName());
        AboutPageV2 page = Robolectric.buildActivity(AboutPageV2.class, open).setup().get();
        AboutPageV2Layout layout = page.findViewById(R.id.about_game_root);
        assertEquals("Версия 1.0", ((TextView) page.findViewById(R.id.about_game_version)).getText().toString());

        // Official links and contact
        page.findViewById(R.id.about_game_more).performClick();
        assertTrue(nextStarted(page).startsWith("android.intent.action.VIEW https://play.google.com/store/apps/dev"));
        page.findViewById(R.id.about_game_licenses).performClick();
        assertTrue(nextStarted(page).endsWith("/license_compliance?hl=bg"));
        page.findViewById(R.id.about_game_contact).performClick();
        assertTrue(nextStarted(page).startsWith("android.intent.action.SENDTO mailto:"));

        GameRun.screenshot(page, "about");

        // The privacy panel: the ads switch
        page.findViewById(R.id.about_game_p_settings).performClick();
        // The panel is a view of the same layout, not a new activity, so its visibility is the
        // signal that it opened.
        assertEquals(View.VISIBLE, layout.adPrefsView.getVisibility());
        SwitchCompat adsSwitch = page.findViewById(R.id.priv_set_ads_sw);
        assertTrue(adsSwitch.isChecked());
        adsSwitch.performClick();
        // One click must change both places the choice lives: the "cNPA" string in the preferences
        // cache and the static AdsState flag.
        assertEquals("Y", prefs.cache.get("cNPA"));
        assertTrue(AdsState.nonPersonalized);
        GameRun.screenshot(page, "about_panel");

        // Each link of the panel's texts
        List<String> opened = new ArrayList<>();
        // Every URLSpan in each text listed by PanelIds.linkTextIds is passed to onUrlClicked as a
        // tap on it would be, and each started intent is collected; the checks below need each
        // target among them, in any order.
        for (int id : PanelIds.linkTextIds) {
            Spanned text = (Spanned) ((TextView) page.findViewById(id)).getText();
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                layout.onUrlClicked(span.getURL());
                opened.add(nextStarted(page));
            }
        }
        assertTrue(opened.contains("android.intent.action.SENDTO mailto:" + AdsState.CONTACT_EMAIL));
        assertTrue(opened.contains("android.intent.action.VIEW https://studio.example/privacy_policy?hl=bg"));
        assertTrue(opened.contains("android.intent.action.VIEW https://support.google.com/admob/answer/9012903?hl=bg"));
        assertTrue(opened.contains("android.intent.action.VIEW https://policies.google.com/technologies/partner-sites?hl=bg"));

        // Delete my data
        page.findViewById(R.id.priv_set_delete).performClick();
        dialog(page, "AboutDeleteData").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameRun.flushStore();
        // After the store is flushed level 5 reads 0, which is what makes its tile locked at the
        // end of this test.
        assertEquals(0, prefs.cache.data.getValue(5));

        // Other request: its button writes to us
        page.findViewById(R.id.priv_set_other).performClick();
        dialog(page, "AboutOtherReq").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(nextStarted(page).startsWith("android.intent.action.SENDTO mailto:"));

        // The consent settings open the form over the page once the vendor list is there
        page.findViewById(R.id.priv_set_mcp).performClick();
        // The consent form is added after the About layout under the same parent once the vendor
        // list is loaded, so the last child is watched; layout mode 3 is the mode expected when
        // the form opens from this page.
        ViewGroup parent = (ViewGroup) layout.getParent();
        GameRun.waitFor(() -> parent.getChildAt(parent.getChildCount() - 1) instanceof ConsentRootLayout);
        assertEquals(3, ConsentFonts.layoutMode);

        // Back: the consent form first, then the panel, then the page
        page.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(parent.getChildAt(parent.getChildCount() - 1) instanceof ConsentRootLayout);
        assertEquals(View.VISIBLE, layout.adPrefsView.getVisibility());
        page.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, layout.adPrefsView.getVisibility());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.about_game_back).performClick();
        assertTrue(page.isFinishing());

        // Back on the start page the solved tile is locked again
        start.pause().resume();
        GameRun.waitFor(() -> grid.findViewHolderForAdapterPosition(5) != null);
        assertEquals(0, ((BaseLevelItemView) grid.findViewHolderForAdapterPosition(5).itemView).kind);
    }

    @Test
    public void deleteDataClearsExactlyTheProgress() {
        GameRun.startApp();
        AboutPageV2 page = Robolectric.buildActivity(AboutPageV2.class).setup().get();
        AppPreferences prefs = AppPreferences.getInstance(page);
        // The seeds cover the new-crossword slot -1, a solved and a partly played level, two
        // strings the deletion resets ("LLI", "LLT") and two it must keep ("cCG", "cDI").
        setLevel(prefs, -1, 17);
        setLevel(prefs, 0, 2);
        setLevel(prefs, 7, 1);
        prefs.putString("LLI", "6");
        prefs.putString("LLT", "-40");
        prefs.putString("cCG", "3");
        prefs.putString("cDI", "2");
        GameRun.flushStore();

        // Shown with a null tag, yet looked up under "AboutDeleteData", so the lookup relies on
        // the dialog registering under that tag itself.
        DeleteDataDialog delete = new DeleteDataDialog();
        delete.show(page.getSupportFragmentManager(), null);
        // Cancel keeps everything
        dialog(page, "AboutDeleteData").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameRun.flushStore();
        assertEquals(2, prefs.cache.data.getValue(0));
        assertEquals("6", prefs.cache.get("LLI"));

        new DeleteDataDialog().show(page.getSupportFragmentManager(), null);
        dialog(page, "AboutDeleteData").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameRun.flushStore();
        // Checks -1 through 9, which includes the three seeded levels and unseeded ones that must
        // also read 0.
        for (int level = -1; level < 10; level++) {
            assertEquals(0, prefs.cache.data.getValue(level));
        }
        SQLiteDatabase db = prefs.database;
        // Besides the cache, the int_int_cache table must hold no row at all, so no level value is
        // left in the database.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM int_int_cache", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        // The progress strings are stored as "0" rather than removed, the two consent strings keep
        // their values, ads personalization becomes "N" and AdsState.needsRefresh is raised.
        assertEquals("0", stored(db, "LLI"));
        assertEquals("0", stored(db, "LLT"));
        assertEquals("3", stored(db, "cCG"));
        assertEquals("2", stored(db, "cDI"));
        assertEquals("N", stored(db, "cNPA"));
        assertTrue(AdsState.needsRefresh);
    }

    /**
     * Reads a key straight from the str_str_cache table, bypassing the in-memory cache, and gives
     * null when the key has no row.
     */
    private static String stored(SQLiteDatabase db, String key) {
        try (Cursor c = db.rawQuery("SELECT VALUE FROM str_str_cache WHERE _ID = ?", new String[]{key})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
