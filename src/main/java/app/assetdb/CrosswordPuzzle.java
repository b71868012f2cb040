package app.assetdb;

import java.util.Random;

public final class CrosswordPuzzle {

    /**
     * Table of 30 entries, all zero until filled elsewhere.
     */
    public static final int[] LEVEL_SIZES = new int[30];

    public int width;
    public int height;
    public char[][] grid;
    public CellState[] cells;
    public char[][] solution;
    public String[] words;
    public int[] order;
    public boolean finished;
    public Random random;
}
