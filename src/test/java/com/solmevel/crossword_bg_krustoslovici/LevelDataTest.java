/*
 * Loads the sample puzzle assets through LevelBitmaps and checks that 11 level puzzles and 4 daily
 * ones are read. It checks the decoded size, answers, clue, cell and order data and 14 button
 * letters of the first puzzle. It also checks that each get call returns a new puzzle, so edits to
 * one never reach the next.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.assetdb.CrosswordPuzzle;
import app.signal.LevelBitmaps;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

    @Test
    public void readerGivesThePuzzlesOfTheSampleFiles() {
        GameRun.startApp();
        LevelBitmaps levels = new LevelBitmaps(RuntimeEnvironment.getApplication().getAssets(), "shades01.bin",
                "L1_Q1", "Lrandom_Q1", new TreeSet<>(Arrays.asList("L1_Q1", "Lrandom_Q1", "Q1")));
        // ensureLoaded must run before entries and dailyEntries are read; both hold a LevelBitmaps
        // whose entries is an int[].
        levels.ensureLoaded();
        assertEquals(11, ((int[]) ((LevelBitmaps) levels.entries).entries).length);
        assertEquals(4, ((int[]) ((LevelBitmaps) levels.dailyEntries).entries).length);

        CrosswordPuzzle first = ((LevelBitmaps) levels.entries).get(0);
        assertEquals(5, first.width);
        assertEquals(5, first.height);
        assertEquals("КОТКА", new String(first.answers[0]));
        assertEquals("КНИГА", new String(first.answers[1]));
        assertEquals("Домашно животно, което мърка", first.clues[0]);
        assertEquals(1, first.cells[1].direction());
        assertEquals(4, first.cells[1].answer);
        assertArrayEquals(new int[]{0, 1}, first.order);
        // Each clue has 14 button letters, one for each input button on the crossword page.
        assertEquals(14, first.buttonLetters[0].length);
        assertTrue(((LevelBitmaps) levels.entries).get(7).hasEightLetterWord);

        // Each call builds a new puzzle, so a change to one never reaches the next.
        first.buttonLetters[0][0] = '@';
        assertTrue(((LevelBitmaps) levels.entries).get(0).buttonLetters[0][0] != '@');
    }
}
