/*
 * Plain data holder for one crossword: grid size, answer letters, cell states, button letters,
 * clues, order and a Random.
 */
package app.assetdb;

import java.util.Random;

public final class CrosswordPuzzle {

    public static final int[] LETTER_COUNTS = new int[30];

    public int width;
    public int height;
    public char[][] answers;
    public CellState[] cells;
    public char[][] buttonLetters;
    public String[] clues;
    public int[] order;
    public boolean hasEightLetterWord;
    public Random random;
}
