/*
 * Robolectric tests of the start page: the level grid, the side drawer, keeping the grid position
 * across a restart, converting an old pixel scroll value, and what a tap on each kind of tile
 * does. Tests that need progress call GameRun.startApp, then seedProgress and storeConsent, then
 * GameRun.restart. This order means the page opened afterwards reads the seeded values when it
 * starts. seedProgress writes each level both into the preferences cache and through putInt, so
 * the in-memory and stored values agree.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import androidx.recyclerview.widget.GridLayoutManager;

import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2;
import com.solmevel.crossword_bg_krustoslovici.Grid.LevelListItem;

import consent.AppPreferences;
import storage.CacheStore;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    /** Level 0 solved, 1 started, 7 unlocked. */
    private static void seedProgress() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Each pair is a level index and the progress value stored for it; the tile kinds and tap
        // results below are checked against these values.
        int[][] levels = {{0, 1}, {1, (1 << 4) | 0b1100 | 2}, {7, 2}};
        for (int[] level : levels) {
            // Both writes are needed: the cache is what the running app reads, and putInt keeps
            // the same value in the stored preferences for the restart.
            prefs.cache.put(level[0], level[1]);
            prefs.putInt(level[0], level[1]);
        }
    }

    /** The start command of the README: the launcher, after some progress was stored. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startsToTheGridWithTheStoredLevelStates() throws Exception {
        GameRun.startApp();
        seedProgress();
        GameRun.storeConsent();
        GameRun.restart();
        // The launcher activity is cast to StartPage, so the launcher must still start on this
        // page.
        StartPage page = (StartPage) GameRun.launch(R.id.sp_crossword_list);

        RecyclerView list = page.findViewById(R.id.sp_crossword_list);
        // solved, started, first row open, second row locked but for the unlocked level
        int[] kinds = {3, 2, 1, 1, 1, 0, 0, 1, 0, 0};
        // Positions 0 to 9 hold levels 0 to 9 in order; each tile's kind must match the seeded
        // progress.
        for (int level = 0; level < kinds.length; level++) {
            LevelListItem tile = (LevelListItem) list.findViewHolderForAdapterPosition(level).itemView;
            assertEquals("level " + level, kinds[level], tile.kind);
        }
        // The tile after the ten levels must have kind 4.
        assertEquals(4, ((LevelListItem) list.findViewHolderForAdapterPosition(10).itemView).kind);
        System.out.println("Screenshot: " + GameRun.screenshot(page, "start").getAbsolutePath());
    }

    @Test
    public void drawerEntriesRateMailShareAndAbout() throws Exception {
        GameRun.startApp();
        GameRun.storeConsent();
        GameRun.restart();
        StartPage page = GameRun.start(StartPage.class, R.id.sp_crossword_list);
        DrawerLayout drawer = page.findViewById(R.id.sp_drawer);
        page.findViewById(R.id.v3_sp_menu).performClick();
        // Frames are pushed inside the wait so the drawer's opening animation can finish; 3 is
        // Gravity.LEFT.
        GameRun.waitFor(() -> { GameRun.frame(page); return drawer.isDrawerOpen(3); });
        GameRun.screenshot(page, "drawer");

        page.findViewById(R.id.v3_sp_rate).performClick();
        Intent rate = shadowOf(page).getNextStartedActivity();
        assertEquals("market://details?id=com.solmevel.crossword_bg_krustoslovici", rate.getDataString());
        page.findViewById(R.id.v3_sp_email).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
        page.findViewById(R.id.v3_sp_share).performClick();
        // Share goes through a chooser, so the real share intent is the EXTRA_INTENT of the
        // started one.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.solmevel.crossword_bg_krustoslovici"));
        page.findViewById(R.id.v3_sp_about).performClick();
        Intent about = shadowOf(page).getNextStartedActivity();
        assertEquals(AboutPageV2.class.getName(), about.getComponent().getClassName());
        // The flags must be exactly these two, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, about.getFlags());

        page.findViewById(R.id.v3_sp_menu_close).performClick();
        // Back is sent only once the drawer is fully hidden, and then it must finish the page.
        GameRun.waitFor(() -> { GameRun.frame(page); return !drawer.isDrawerVisible(3); });
        page.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void gridPositionIsSavedOnPauseAndRestoredAfterARestart() {
        StartPage page = GameRun.start(StartPage.class, R.id.sp_crossword_list);
        RecyclerView list = page.findViewById(R.id.sp_crossword_list);
        // The short 200dp screen makes the grid scrollable; 75 px moves it partway, so both the
        // first visible item and its offset matter.
        list.scrollBy(0, 75);
        GameRun.waitFor(() -> true);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        int first = grid.findFirstVisibleItemPosition();
        // The offset of the first child from the top padding checks a position part way through a
        // row, not only the row itself.
        int top = list.getChildAt(0).getTop() - list.getPaddingTop();
        GameRun.close(page);
        // Closing and restarting means the position can only come back from what the page saved
        // while pausing.
        GameRun.restart();

        list = GameRun.start(StartPage.class, R.id.sp_crossword_list).findViewById(R.id.sp_crossword_list);
        GameRun.waitFor(() -> true);
        grid = (GridLayoutManager) list.getLayoutManager();
        // A first position above 0 proves the scroll really moved, so the equality checks below
        // are not met trivially at the top.
        assertTrue(first > 0);
        assertEquals(first, grid.findFirstVisibleItemPosition());
        assertEquals(top, list.getChildAt(0).getTop() - list.getPaddingTop());
    }

    @Test
    public void oldPixelScrollValueBecomesTheLastPlayedLevel() {
        // One run and finish come first, so the preferences exist before the old key is written
        // over them.
        GameRun.start(StartPage.class, R.id.sp_crossword_list).finish();
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // SCROLL_POSITION_v1 holds a pixel offset; on the next start it must turn into LLI, the
        // last played level, and LLT must become "0".
        prefs.putString("SCROLL_POSITION_v1", "500");
        prefs.cache.put(3, 2);
        prefs.putInt(3, 2);
        GameRun.restart();

        GameRun.start(StartPage.class, R.id.sp_crossword_list);
        CacheStore store = (CacheStore) AppPreferences.getInstance(RuntimeEnvironment.getApplication()).cache;
        // 500 px is past the last level, so the position walks back to level 3, the last with progress.
        assertEquals("3", store.get("LLI"));
        assertEquals("0", store.get("LLT"));
    }

    /**
     * Taps the tile at a grid position, lets the page settle, and returns the activity it started,
     * or null when nothing started.
     */
    private static Intent tap(StartPage page, int position) {
        RecyclerView list = page.findViewById(R.id.sp_crossword_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        GameRun.waitFor(() -> true);
        return shadowOf(page).getNextStartedActivity();
    }

    /** A solved level asks whether to clear it and opens either way; a locked level does nothing. */
    @Test
    public void levelTapsOpenAskOrDoNothing() {
        GameRun.startApp();
        seedProgress();
        GameRun.storeConsent();
        GameRun.restart();
        StartPage page = GameRun.start(StartPage.class, R.id.sp_crossword_list);
        CacheStore store = AppPreferences.getInstance(page).cache;

        // Level 8 is locked in the seed, so tapping it must start nothing.
        assertEquals(null, tap(page, 8));
        // The default of 0 can't be mistaken for the -1 that the new-crossword tile must pass.
        assertEquals(-1, tap(page, page.crosswordAdapter.newCrosswordPosition).getIntExtra("solmevel.levelToStart", 0));
        assertEquals(2, tap(page, 2).getIntExtra("solmevel.levelToStart", 0));

        // Solved level 0 is tapped once with each answer; every tap must show the CrosswordSolved
        // dialog first instead of starting an activity.
        for (int answer : new int[]{android.content.DialogInterface.BUTTON_NEGATIVE, android.content.DialogInterface.BUTTON_POSITIVE}) {
            assertEquals(null, tap(page, 0));
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                    page.getSupportFragmentManager().findFragmentByTag("CrosswordSolved");
            ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(answer).performClick();
            GameRun.waitFor(() -> true);
            // The default of -5 ensures that the 0 comes from the extra; level 0 opens whichever
            // button is pressed.
            assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("solmevel.levelToStart", -5));
            // The negative button keeps level 0's seeded value 1, while the positive button
            // changes it to 2.
            assertEquals(answer == android.content.DialogInterface.BUTTON_POSITIVE ? 2 : 1,
                    ((app.callback.BitFlaggedIntArray) store.data).getValue(0));
        }
    }
}
