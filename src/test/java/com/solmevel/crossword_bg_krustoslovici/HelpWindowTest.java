/*
 * Robolectric tests of the hint window that cp_use_hint opens on the crossword page. They cover
 * its three helps (open a letter, remove letters, show the answer) and check each one's effect on
 * CrosswordController: filled cells, solvedMask, removedLettersMask and the solvedCount/totalCount
 * scores. They also check the input buttons that are left and the cache keys stored for the hint
 * hand and the interstitial schedule. openHelp and enabledLetters are shared helpers; each test
 * reopens the same HelpWindowLayout instance after every help closes it.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static com.solmevel.crossword_bg_krustoslovici.CrosswordPageTest.idle;
import static com.solmevel.crossword_bg_krustoslovici.CrosswordPageTest.openFromGrid;
import static com.solmevel.crossword_bg_krustoslovici.CrosswordPageTest.row;
import static com.solmevel.crossword_bg_krustoslovici.CrosswordPageTest.stored;
import static com.solmevel.crossword_bg_krustoslovici.CrosswordPageTest.touch;
import static com.solmevel.crossword_bg_krustoslovici.CrosswordPageTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ads.AdsState;
import app.crossword.play.CrosswordController;
import app.model.InputButtonAnimator;
import com.solmevel.crossword_bg_krustoslovici.Layouts.HelpWindowLayout;
import com.solmevel.crossword_bg_krustoslovici.Views.HelpWindowCellsView;
import com.solmevel.crossword_bg_krustoslovici.Views.InputButtonsViewV3;
import consent.AppPreferences;
import interstitial.InterstitialGate;

@RunWith(RobolectricTestRunner.class)
public class HelpWindowTest {

    /**
     * Clicks the hint button, idles 100 ms for the window to open, and returns its layout.
     */
    static HelpWindowLayout openHelp(CrosswordPage page) {
        page.findViewById(R.id.cp_use_hint).performClick();
        idle(100);
        return page.findViewById(R.id.cp_get_hint);
    }

    /** Letters of the 14 input buttons that can still be tapped. */
    static String enabledLetters(CrosswordPage page) {
        // A button counts only when it is both enabled and active; the result lists letters row by
        // row.
        InputButtonsViewV3 buttons = page.findViewById(R.id.cp_input_buttons);
        StringBuilder letters = new StringBuilder();
        for (InputButtonAnimator[] row : buttons.cells) {
            for (InputButtonAnimator button : row) {
                if (button.enabled && button.active) {
                    letters.append(button.letter);
                }
            }
        }
        return letters.toString();
    }

    @Test
    public void opensALetterRemovesLettersAndShowsTheAnswer() throws Exception {
        StartPage start = CrosswordPageTest.startGrid();
        CrosswordPageTest.store(7, 2);
        CrosswordPage page = openFromGrid(start, 7);
        CrosswordController game = page.game;

        HelpWindowLayout help = openHelp(page);
        assertEquals(View.VISIBLE, help.getVisibility());
        // While the window is open the game is in state 2; using a help returns it to state 1.
        assertEquals(2, game.state);
        assertEquals("Показва колко е часът", help.questionText.getText().toString());
        assertEquals(View.VISIBLE, help.openLettersButton.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.cp_use_hint).getVisibility());
        // The first opening shows the hand pointer and stores cHAND = "y"; on the second opening
        // the hand is GONE.
        assertEquals("y", AppPreferences.getInstance(page).cache.get("cHAND"));
        GameRun.screenshot(page, "help_open");

        help.openLettersButton.performClick();
        assertEquals(View.INVISIBLE, help.getVisibility());
        assertEquals(1, game.state);
        // For this clue (answer ЧАСОВНИК) the opened letter goes into the first cell.
        assertEquals('Ч', game.letters[0][0]);
        GameRun.screenshot(page, "help_opened_letter");

        openHelp(page);
        assertEquals(View.GONE, help.handView.getVisibility());
        help.removeLettersButton.performClick();
        // After the removal only 7 of the 14 buttons can still be tapped.
        assertEquals(7, enabledLetters(page).length());
        GameRun.screenshot(page, "help_removed_letters");

        openHelp(page);
        help.showAnswerButton.performClick();
        assertEquals("ЧАСОВНИК", row(game, 0));
        assertEquals(1, game.solvedMask);
        GameRun.screenshot(page, "help_answer");

        openHelp(page);
        // For a solved clue only alreadyDoneText is shown, and all three help buttons are GONE.
        assertEquals(View.VISIBLE, help.alreadyDoneText.getVisibility());
        assertEquals(View.GONE, help.openLettersButton.getVisibility());
        assertEquals(View.GONE, help.removeLettersButton.getVisibility());
        assertEquals(View.GONE, help.showAnswerButton.getVisibility());
        GameRun.screenshot(page, "help_already_done");
        // Back while the window is open is consumed: it closes the window and brings the hint
        // button back without finishing the page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.INVISIBLE, help.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cp_use_hint).getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void opensTheLetterAtTheCursorAndCompletesTheWordWithTheLastOne() throws Exception {
        CrosswordPage page = openFromGrid(0);
        CrosswordController game = page.game;
        HelpWindowLayout help = openHelp(page);
        HelpWindowCellsView cells = help.wordCellsView;
        assertEquals(0, cells.selectedCell);
        GameRun.screenshot(page, "help_cursor");
        // The x value is the centre of cell 3 (offset plus 3.5 cell widths) and the y value is
        // half a cell down, which moves the selection from 0 to 3.
        touch(cells, cells.gridOffsetX + 3.5f * cells.cellSize, cells.cellSize / 2);
        assertEquals(3, cells.selectedCell);
        help.openLettersButton.performClick();
        // The letter opens at the selected cell, not at the first one; \0 marks the empty cells.
        assertEquals("\0\0\0К\0", row(game, 0));
        assertEquals(1, game.wordStates[0]);
        InputButtonsViewV3 buttons = page.findViewById(R.id.cp_input_buttons);
        assertEquals(4, buttons.slotPool.count);
        assertTrue(buttons.slots[3].active);

        // Three more openings fill cells 0 to 2; the fifth fills the last cell and completes
        // КОТКА.
        for (int open = 0; open < 3; open++) {
            openHelp(page);
            help.openLettersButton.performClick();
        }
        assertEquals("КОТК\0", row(game, 0));
        assertEquals(0, game.solvedMask);
        openHelp(page);
        help.openLettersButton.performClick();
        assertEquals("КОТКА", row(game, 0));
        assertEquals(1, game.solvedMask);
        assertEquals((1 << 4) + 0b1100, stored(0));
        // A word finished only by openings counts in solvedCount but adds 0 to totalCount.
        assertEquals(1f, game.solvedCount, 0f);
        assertEquals(0f, game.totalCount, 0f);
    }

    @Test
    public void removeLettersKeepsExactlyTheButtonsTheEmptyCellsNeed() throws Exception {
        CrosswordPage page = openFromGrid(0);
        CrosswordController game = page.game;
        HelpWindowLayout help = openHelp(page);
        help.openLettersButton.performClick();
        // КОТКА with К opened; the buttons АКПСГЖОЩЮНКТРД (Ю among them) keep one А, К, О, Т.
        openHelp(page);
        help.removeLettersButton.performClick();
        // '@' marks a removed button; the kept А, К, О, Т are exactly the letters the empty cells
        // ОТКА need.
        assertEquals("АК@@@@О@@@@Т@@", new String(game.layout.buttonLetters[0]));
        assertEquals("АКОТ", enabledLetters(page));
        // Bit 0 marks clue 0 as having used removal; a second removal on the same clue changes no
        // buttons.
        assertEquals(1, game.removedLettersMask);
        openHelp(page);
        help.removeLettersButton.performClick();
        assertEquals("АК@@@@О@@@@Т@@", new String(game.layout.buttonLetters[0]));

        type(page, "ОТКА");
        assertEquals(1, game.solvedMask);
        // A typed word after one opened letter and the removal scores 0.5.
        assertEquals(0.5f, game.totalCount, 0f);
    }

    /** A short screen leaves no height for the letter cells: the strip and the hand get none. */
    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void onAShortScreenTheCellStripStaysInTheWindow() {
        HelpWindowLayout help = openHelp(openFromGrid(0));
        // Both measured heights must fit inside the window on a 300dp-high screen.
        assertTrue(help.wordCellsView.getMeasuredHeight() + " px", help.wordCellsView.getMeasuredHeight() <= help.getHeight());
        assertTrue(help.handView.getMeasuredHeight() + " px", help.handView.getMeasuredHeight() <= help.getHeight());
    }

    @Test
    public void everySeventhHintOpenOnAnUnsolvedClueShowsAnAdAtMostEvery420s() throws Exception {
        CrosswordPage page = openFromGrid(0);
        // Puts the last ad 1000 in the past and marks an interstitial as ready, so only the hint
        // count decides whether one is shown.
        AdsState.timestamp = AdsState.now() - 1000;
        InterstitialGate.ready = true;
        AppPreferences prefs = AppPreferences.getInstance(page);
        View back = page.findViewById(R.id.cp_back_arrow);
        for (int open = 1; open <= 6; open++) {
            openHelp(page);
            back.performClick();
        }
        assertEquals(0, InterstitialGate.shown);
        // Six opens on an unsolved clue raise cHOC to 6 and show no ad.
        assertEquals(6, prefs.getInt("cHOC", 0));

        openHelp(page);
        back.performClick();
        // The seventh open shows the ad, sets cNHA to 12, and sets both cNAT and cNHAT 420 ahead,
        // within 2.
        assertEquals(1, InterstitialGate.shown);
        assertEquals(12, prefs.getInt("cNHA", 0));
        long next = AdsState.now() + 420;
        assertEquals(next, Long.parseLong(prefs.cache.get("cNAT")), 2);
        assertEquals(next, Long.parseLong(prefs.cache.get("cNHAT")), 2);

        InterstitialGate.ready = true;
        for (int open = 8; open <= 13; open++) {
            openHelp(page);
            back.performClick();
        }
        // Opens 8 to 13 show nothing, because 420 have not passed since the last ad.
        assertEquals("not before 420 s", 1, InterstitialGate.shown);

        // Once the clue is complete, opening the hint leaves cHOC at 13.
        page.game.onClueComplete();
        openHelp(page);
        assertEquals("a solved clue does not count", 13, prefs.getInt("cHOC", 0));
    }
}
