/*
 * Robolectric tests of the end window that appears once a crossword is solved. Most tests solve
 * level 0 or random crossword 0 by typing through the CrosswordPageTest helpers. They then click
 * the window's views and check the intents that were started, the raw strings in the preferences'
 * cache and the PromptState counters. showEndPage adds an EndPageFragment straight to a bare host
 * activity, so the page type it picks can be checked against stored counters without playing a
 * game. recreated finds, by reflection, the page that was built after the end window's regenerate
 * button recreated it.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ads.AdsState;
import app.crossword.ui.EndPageFragment;
import consent.AppPreferences;
import keys.CacheKeyFactory;
import prompts.PromptState;
import storage.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class EndPageTest {


    /** Level 0 of L1_Q1 solved by typing: КОТКА across, then the rest of КНИГА down. */
    private static CrosswordPage solveLevel0() {
        // The К of КОТКА is also the first letter of КНИГА, so after the across word only НИГА is
        // typed; the idle pauses run the main looper before callers read page.endWindow.
        CrosswordPage page = CrosswordPageTest.openFromGrid(0);
        CrosswordPageTest.type(page, "КОТКА");
        CrosswordPageTest.idle(500);
        CrosswordPageTest.type(page, "НИГА");
        CrosswordPageTest.idle(700);
        return page;
    }

    /** Random crossword 0 solved by typing: ЕЗЕРО across, then the rest of ЕКРАН down. */
    private static CrosswordPage solveRandom0() {
        CrosswordPage page = CrosswordPageTest.openFromGrid(-1);
        CrosswordPageTest.type(page, "ЕЗЕРО");
        CrosswordPageTest.idle(500);
        CrosswordPageTest.type(page, "КРАН");
        CrosswordPageTest.idle(700);
        return page;
    }

    /**
     * Returns the intent Robolectric recorded for the next started activity, or null when the
     * click started none, as the main image does on the plain end page.
     */
    private static Intent click(AppCompatActivity page, int id) {
        page.findViewById(id).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * Reads the raw string under key from the app preferences' cache, which the assertions compare
     * against "y", "Y" or a parsed number.
     */
    private static String stored(String key) {
        return ((CacheStore) AppPreferences.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication()).cache).get(key);
    }

    @Test
    public void endWindowOfASolvedLevel() throws Exception {
        CrosswordPage page = solveLevel0();
        EndPageFragment end = page.endWindow;
        // With no counters stored, this finished game stays below the rate threshold, so the plain
        // page (state 1) is shown.
        assertEquals(1, end.state);
        TextView message = page.findViewById(R.id.game_end_level_message);
        assertEquals("Отлично!", message.getText().toString());
        GameRun.screenshot(page, "end_window");

        assertNull(click(page, R.id.game_end_main_image));
        Intent share = click(page, R.id.game_end_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the store query for this app's own package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + page.getPackageName()));
        Intent mail = click(page, R.id.game_end_contact_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + AdsState.CONTACT_EMAIL, mail.getDataString());
        Intent apps = click(page, R.id.game_end_button);
        assertEquals(OtherAppsPage.class.getName(), apps.getComponent().getClassName());

        // The promo card: its body opens the promoted app's store page, its cross rebuilds the page.
        Intent promo = click(page, R.id.ge_promo_back);
        // The promo targets the first entry of CacheKeyFactory.appPackages; tapping it moves
        // PromptState to stage 1 and stores cADH = "y".
        assertEquals("market://details?id=" + CacheKeyFactory.appPackages[0], promo.getDataString());
        assertEquals(1, PromptState.getInstance().stage);
        assertEquals("y", stored("cADH"));
        // Keeps the root's first child so the check after the cross can prove the page was rebuilt
        // with a new view.
        View before = ((ViewGroup) end.getView()).getChildAt(0);
        page.findViewById(R.id.ge_promo_close).performClick();
        assertNotSame(before, ((ViewGroup) end.getView()).getChildAt(0));
        // The cross moves PromptState to stage 2, with 100 remaining and 5 attempts.
        assertEquals(2, PromptState.getInstance().stage);
        assertEquals(100, PromptState.getInstance().remaining);
        assertEquals(5, PromptState.getInstance().attempts);

        page.findViewById(R.id.game_end_close).performClick();
        CrosswordPageTest.idle(500);
        assertNull(page.endWindow);
        // Either result is accepted, because the fragment may still be in the middle of its
        // removal when this is checked.
        assertTrue(end.isRemoving() || !end.isAdded());
    }

    @Test
    public void ratePageLinksToTheStoreAndTheAppList() throws Exception {
        // Starting the app first means the start inside solveLevel0 finds the same Application and
        // skips newProcess, so the cCG value written next is not wiped.
        GameRun.startApp();
        // cCG = 4 makes this solve the fifth finished game, which passes the default cNR of 4 and
        // gives the rate page (state 2).
        AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putString("cCG", "4");
        CrosswordPage page = solveLevel0();
        assertEquals(2, page.endWindow.state);
        // Taken before the click: the rate click must push cNAT at least 420 past this time.
        long now = AdsState.now();
        Intent store = click(page, R.id.game_end_main_image);
        assertEquals("market://details?id=com.example.puzzleapp", store.getDataString());
        assertEquals("Y", stored("cRD"));
        assertTrue(Long.parseLong(stored("cNAT")) - now >= 420);
        assertTrue(page.endWindow.showAd);
        // On the rate page, the contact view opens the app list instead of composing mail.
        Intent apps = click(page, R.id.game_end_contact_us);
        assertEquals(OtherAppsPage.class.getName(), apps.getComponent().getClassName());
    }

    @Test
    public void newRandomCrosswordFromItsEndWindow() throws Exception {
        CrosswordPage page = solveRandom0();
        assertTrue(page.regenerateMode);
        View regen = page.findViewById(R.id.game_end_regen_btn);
        // A width above 0 shows the regenerate button was laid out, which happens only in
        // regenerateMode.
        assertTrue(regen.getWidth() > 0);
        GameRun.screenshot(page, "end_window_random");

        // Regenerating closes the window, destroys this page and moves currentDailyIndex from 0 to
        // 1.
        regen.performClick();
        CrosswordPageTest.idle(500);
        assertNull(page.endWindow);
        assertTrue(page.isDestroyed());
        assertEquals(1, AppPreferences.getInstance(page).currentDailyIndex());
        // The recreated page holds random crossword 1 (ДОМАТ across), with nothing solved.
        CrosswordPage fresh = recreated();
        assertEquals("ДОМАТ", new String(fresh.game.layout.answers[0]));
        assertEquals(0, fresh.game.solvedMask);
        GameRun.screenshot(fresh, "new_random_crossword");
    }

    /** A short screen leaves no room for the main image: it gets none, in both kinds of end window. */
    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void onAShortScreenTheMainImageStaysOnTheScreen() {
        CrosswordPage page = solveLevel0();
        View image = page.findViewById(R.id.game_end_main_image);
        assertTrue(image.getMeasuredHeight() + " px", image.getMeasuredHeight() <= page.endWindow.getView().getHeight());

        page = solveRandom0();
        image = page.findViewById(R.id.game_end_main_image);
        assertTrue(image.getMeasuredHeight() + " px", image.getMeasuredHeight() <= page.endWindow.getView().getHeight());
    }

    /** The CrosswordPage instance that Android made in recreate(). */
    private static CrosswordPage recreated() throws Exception {
        // Walks ActivityThread's mActivities records and returns the first whose activity field
        // holds a CrosswordPage.
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        java.lang.reflect.Field records = thread.getClass().getDeclaredField("mActivities");
        records.setAccessible(true);
        for (Object record : ((java.util.Map<?, ?>) records.get(thread)).values()) {
            java.lang.reflect.Field activity = record.getClass().getDeclaredField("activity");
            activity.setAccessible(true);
            if (activity.get(record) instanceof CrosswordPage) {
                return (CrosswordPage) activity.get(record);
            }
        }
        throw new AssertionError("no CrosswordPage");
    }

    private static EndPageFragment showEndPage(AppCompatActivity host, boolean random) {
        EndPageFragment page = new EndPageFragment();
        // showsMessage is set to true for the random-crossword case.
        page.showsMessage = random;
        // commitNow runs the add synchronously, so the caller can read state as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * Page type from the stored counters: the rate page (2) once the finished games pass cNR
     * (default PromptSchedule.interval(0) = 4), then cNR moves on by interval(cRC); never after
     * "cRD" = "Y" nor for a random crossword; type 3 is never chosen.
     */
    @Test
    public void pageTypeFollowsTheStoredCounters() {
        GameRun.startApp();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppPreferences prefs = AppPreferences.getInstance(host);

        // With an empty store the page is type 1, and cCG goes from 0 to 1.
        assertEquals(1, showEndPage(host, false).state);
        assertEquals(1, prefs.getInt("cCG", 0));

        prefs.putString("cCG", "4");
        // cCG goes from 4 to 5, which passes cNR 4: the rate page is shown, cRC becomes 1, and cNR
        // becomes 5 + 8 = 13.
        assertEquals(2, showEndPage(host, false).state);
        assertEquals(5, prefs.getInt("cCG", 0));
        assertEquals(1, prefs.getInt("cRC", 0));
        assertEquals(8 + 5, prefs.getInt("cNR", 0));

        // The sixth game is below 13, so the plain page is shown; setting cCG to 13 makes the next
        // game the fourteenth, which passes cNR: cRC becomes 2 and cNR becomes 14 + 15 = 29.
        assertEquals(1, showEndPage(host, false).state);
        prefs.putString("cCG", "13");
        assertEquals(2, showEndPage(host, false).state);
        assertEquals(2, prefs.getInt("cRC", 0));
        assertEquals(15 + 14, prefs.getInt("cNR", 0));

        prefs.putString("cCG", "100");
        // A random crossword gets type 1 even at 101 games, well past cNR 29, but it still counts
        // toward cCG.
        assertEquals(1, showEndPage(host, true).state);
        assertEquals(101, prefs.getInt("cCG", 0));
        prefs.putString("cRD", "Y");
        // Once cRD is "Y", the rate page is no longer chosen, and cRC stays at 2.
        assertEquals(1, showEndPage(host, false).state);
        assertEquals(2, prefs.getInt("cRC", 0));
    }
}
