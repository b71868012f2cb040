/*
 * Robolectric tests of crossword play, opened from the start page's grid as a tile tap does.
 * Letters are typed by touching free input buttons found through their state, cells are tapped at
 * coordinates derived from the grid's geometry, and results are read from CrosswordController's
 * letters, solvedMask and selectedClue. Each level's progress is one stored int, which the tests
 * build and check as the solved-word mask shifted left by four, plus bits 2 and 3, plus a status
 * in the low bits. One test checks the letter index of the Bulgarian alphabet.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.AdsState;
import app.crossword.play.CrosswordController;
import app.model.InputButtonAnimator;
import com.solmevel.crossword_bg_krustoslovici.Views.CrosswordView;
import com.solmevel.crossword_bg_krustoslovici.Views.InputButtonsViewV3;
import consent.AppPreferences;
import keys.CacheKeyFactory;

@RunWith(RobolectricTestRunner.class)
public class CrosswordPageTest {

    static StartPage startGrid() {
        return GameRun.start(StartPage.class, R.id.sp_crossword_list);
    }

    /** Opens level from the start page's grid, as a tap on its tile does. */
    static CrosswordPage openFromGrid(int level) {
        return openFromGrid(startGrid(), level);
    }

    static CrosswordPage openFromGrid(StartPage start, int level) {
        RecyclerView list = start.findViewById(R.id.sp_crossword_list);
        // Level -1 maps to the adapter's new-crossword position, any other level to its own
        // number, the same mapping LevelTileClickListener uses.
        int position = level == -1 ? start.crosswordAdapter.newCrosswordPosition : level;
        list.scrollToPosition(position);
        // Holders exist only for laid-out rows, so it scrolls and waits for binding before
        // clicking; the default -5 makes a missing extra fail apart from level -1.
        GameRun.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(level, intent.getIntExtra("solmevel.levelToStart", -5));
        return open(intent);
    }

    static CrosswordPage open(Intent intent) {
        CrosswordPage page = Robolectric.buildActivity(CrosswordPage.class, intent).setup().get();
        // The page sets its controller after setup, so this waits for page.game before any test
        // reads it.
        GameRun.waitFor(() -> page.game != null);
        return page;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View view, float x, float y) {
        // Down and up at the same point 10 ms apart, which the views take as a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a free letter button showing letter; false when there is none. */
    static boolean tapLetter(CrosswordPage page, char letter) {
        InputButtonsViewV3 buttons = page.findViewById(R.id.cp_input_buttons);
        for (InputButtonAnimator[] row : buttons.cells) {
            for (InputButtonAnimator button : row) {
                // A button is free when enabled and in no slot, slot -1; after the tap, 500 ms of
                // looper time lets its move finish.
                if (button.enabled && button.slot == -1 && button.letter == letter) {
                    touch(buttons, button.bounds.centerX(), button.bounds.centerY());
                    idle(500);
                    return true;
                }
            }
        }
        return false;
    }

    static void type(CrosswordPage page, String word) {
        for (char letter : word.toCharArray()) {
            assertTrue("no button " + letter, tapLetter(page, letter));
        }
    }

    static void tapCell(CrosswordPage page, int row, int column) {
        CrosswordView grid = page.findViewById(R.id.cp_crossword);
        // Taps the centre of a cell: for column 3 the x is gridLeft plus 3.5 cell widths, likewise
        // for the row.
        touch(grid, grid.gridLeft + (column + 0.5f) * grid.cellWidth,
                grid.gridTop + (row + 0.5f) * grid.cellHeight);
    }

    static int stored(int level) {
        AppPreferences prefs = AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        return prefs.cache.data.getValue(level);
    }

    /**
     * Writes the cache and the persisted store together so the opened page and later restarts see
     * the same value.
     */
    static void store(int level, int value) {
        AppPreferences prefs = AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.cache.put(level, value);
        prefs.putInt(level, value);
    }

    /** Placed buttons (in a slot) with drawState state. */
    static int countState(InputButtonsViewV3 buttons, int state) {
        int count = 0;
        for (InputButtonAnimator[] row : buttons.cells) {
            for (InputButtonAnimator button : row) {
                if (button.slot != -1 && button.drawState == state) {
                    count++;
                }
            }
        }
        return count;
    }

    static String row(CrosswordController game, int row) {
        // Unfilled cells hold '\0', so an empty five-letter row reads as five zero characters.
        return new String(game.letters[row]);
    }

    @Test
    public void playsALevelAndKeepsItsProgress() throws Exception {
        CrosswordPage page = openFromGrid(0);
        CrosswordController game = page.game;
        assertEquals(0, game.selectedClue);
        GameRun.screenshot(page, "play_open");

        // On level 0, cell (2, 0) belongs to clue 1 and cell (0, 3) to clue 0 only, so the taps
        // switch between them.
        tapCell(page, 2, 0);
        assertEquals(1, game.selectedClue);
        tapCell(page, 0, 3);
        assertEquals(0, game.selectedClue);

        type(page, "КОТК");
        InputButtonsViewV3 buttons = page.findViewById(R.id.cp_input_buttons);
        // Four of the five letters are placed, leaving one free slot in slotPool.
        assertEquals(1, buttons.slotPool.count);
        type(page, "А");
        assertEquals("КОТКА", row(game, 0));
        assertEquals(1, game.solvedMask);
        // All five placed buttons switch to draw state 1 once the word is right.
        assertEquals(5, countState(buttons, 1));
        GameRun.screenshot(page, "play_solved_word");
        // (mask 1 << 4) + bits 2-3 + status 0 of a level never stored before
        assertEquals(0b11100, stored(0));
        idle(500);
        // Half a second after a solve the selection moves on to the next unsolved clue, 1.
        assertEquals(1, game.selectedClue);

        page.finish();
        GameRun.restart();
        // After restart the page rebuilds the solved word, mask and selection from the stored int
        // alone.
        CrosswordPage again = openFromGrid(0);
        assertEquals(1, again.game.solvedMask);
        assertEquals("КОТКА", row(again.game, 0));
        assertEquals(1, again.game.selectedClue);
        GameRun.screenshot(again, "play_reopened");
    }

    @Test
    public void selectsCluesByTapAndArrowsSkippingSolvedOnes() {
        StartPage start = startGrid();
        // Level 4: 0 КАРТА across row 0, 1 КОРАБ down column 0 (solved), 2 АКУЛА down column 4,
        // 3 БЕЛКА across row 4.
        store(4, (0b10 << 4) + 0b1100 + 2);
        CrosswordPage page = openFromGrid(start, 4);
        CrosswordController game = page.game;
        assertEquals(0, game.selectedClue);

        View next = page.findViewById(R.id.cp_to_next_ques);
        View prev = page.findViewById(R.id.cp_to_prev_ques);
        int[] forward = {2, 3, 0};
        for (int clue : forward) {
            touch(next, 5, 5);
            assertEquals(clue, game.selectedClue);
        }
        int[] back = {3, 2, 0};
        for (int clue : back) {
            touch(prev, 5, 5);
            assertEquals(clue, game.selectedClue);
        }

        tapCell(page, 2, 4);
        assertEquals(2, game.selectedClue);
        tapCell(page, 0, 0);
        assertEquals("the unsolved one of two", 0, game.selectedClue);
        tapCell(page, 0, 0);
        assertEquals("the other one of the selected", 1, game.selectedClue);
        tapCell(page, 4, 4);
        assertEquals("the direction of the last clue", 2, game.selectedClue);
    }

    @Test
    public void aWrongWordTurnsRedUntilALetterIsTakenOut() {
        CrosswordPage page = openFromGrid(0);
        InputButtonsViewV3 buttons = page.findViewById(R.id.cp_input_buttons);
        // A wrong five-letter word turns all five buttons to draw state 2 but writes neither
        // letters, mask nor stored value.
        type(page, "ПСГЖО");
        assertEquals(5, countState(buttons, 2));
        assertEquals(0, page.game.solvedMask);
        assertEquals("\0\0\0\0\0", row(page.game, 0));
        assertEquals(0, stored(0));

        // Button [0][6] holds the last typed letter; tapping a placed button takes it out of its
        // slot, which clears the red state and frees one slot.
        InputButtonAnimator placed = buttons.cells[0][6];
        assertEquals('О', placed.letter);
        touch(buttons, placed.bounds.centerX(), placed.bounds.centerY());
        idle(500);
        assertEquals(0, countState(buttons, 2));
        assertEquals(1, buttons.slotPool.count);
        assertEquals(-1, placed.slot);
    }

    @Test
    public void storesSolvedWordsAndOpensTheNeighboursOfASolvedLevel() throws Exception {
        StartPage start = startGrid();
        store(0, 2);
        store(1, 1);
        CrosswordPage page = openFromGrid(start, 0);
        type(page, "КОТКА");
        // First word solved with the stored status 2 kept: (1 << 4) + 12 + 2 = 30.
        assertEquals((0b1 << 4) + 0b1100 + 2, stored(0));
        idle(500);
        type(page, "НИГА");
        // Both words solved, status 1; of the neighbours 1, 5 and 6 only the locked ones open.
        assertEquals((0b11 << 4) + 0b1100 + 1, stored(0));
        assertEquals(1, stored(1));
        assertEquals(2, stored(5));
        assertEquals(2, stored(6));
        // The solve leaves four pending AdsState entries, the fourth at position 6.
        assertEquals(4, AdsState.pendingCount);
        assertEquals(6, AdsState.pendingPositions[3]);

        // The end window is added after a delay, so 700 ms of looper time passes before it is
        // checked.
        idle(700);
        assertNotNull(page.endWindow);
        assertTrue(page.endWindow.isAdded());
        GameRun.screenshot(page, "play_end_window");
    }

    @Test
    public void lettersOfTheBulgarianAlphabetIndexFrom0To29() {
        // Indices run from 0 for А to 29 for Я, so the last four letters take 26 to 29.
        assertEquals(0, CacheKeyFactory.letterIndex('А'));
        assertEquals(26, CacheKeyFactory.letterIndex('Ъ'));
        assertEquals(27, CacheKeyFactory.letterIndex('Ь'));
        assertEquals(28, CacheKeyFactory.letterIndex('Ю'));
        assertEquals(29, CacheKeyFactory.letterIndex('Я'));
    }
}
