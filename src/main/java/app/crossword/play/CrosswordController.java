/*
 * Holds the play state of one crossword: the letter grid, which across and down word covers each
 * cell, how many cells of each word are still empty, and a bitmask of solved words kept in the
 * bits above the low 4 of a stored per-puzzle int. Selecting a clue loads that word's letters into
 * the input buttons and slots, with cells already in the grid prefilled. Completing a clue writes
 * the answer into the grid through setLetter, which can also complete crossing words. When every
 * word is solved, the puzzle's stored status changes, neighbouring puzzle ids with status 0 get
 * status 2, and a DelayedAction is posted to show the end page. The view fields may be null until
 * set, but onClueComplete uses crosswordView and inputButtons without checks.
 */
package app.crossword.play;

import app.callback.BitFlaggedIntArray;

import android.os.Handler;
import android.view.View;

import consent.AppPreferences;

import com.solmevel.crossword_bg_krustoslovici.CrosswordPage;
import com.solmevel.crossword_bg_krustoslovici.Layouts.HelpWindowLayout;
import com.solmevel.crossword_bg_krustoslovici.Views.CrosswordView;
import com.solmevel.crossword_bg_krustoslovici.Views.InputButtonsViewV3;
import com.solmevel.crossword_bg_krustoslovici.Views.QuestionView;

import java.util.Arrays;

import app.assetdb.CellState;
import app.assetdb.CrosswordPuzzle;
import app.model.InputButtonAnimator;
import app.signal.LevelBitmaps;
import ads.AdsState;
import consent.ConsentFonts;
import storage.CacheStore;
import helpers.GestureHelper;
import letters.LetterBuffer;

public final class CrosswordController {

    // ================================================================
    // Constants
    // ================================================================

    // 16 ints: row,col pairs for 8 directions
    public final static int[] NEIGHBOUR_OFFSETS = {
            -1, -1,  -1, 0,  -1, 1,
            0, -1,              0, 1,
            1, -1,   1, 0,   1, 1
    };

    public static final int[] SCRATCH = new int[25];

    // ================================================================
    // State
    // ================================================================
    public int version = 0;

    public int state;
    public final AppPreferences puzzleData;
    public final CrosswordPage page;
    public final int puzzleId;
    public final boolean isRandom;

    // Selection
    public int selectedClue = -1;
    public int direction = 0;
    public int visitedMask = 0;
    /**
     * Bit i is set when word i is solved; words past bit 31 cannot be represented.
     */
    public int solvedMask;

    // Layout + letter grid
    public final CrosswordPuzzle layout;
    public final char[][] letters;
    /**
     * Indexed [row][col][direction]; holds the index of the word covering the cell in that
     * direction, or -1 when none does.
     */
    public final int[][][] cellWords;
    public final int[] wordStates;
    /**
     * Counts down from the answer length as setLetter changes cells; reaching zero marks the word
     * solved.
     */
    public final int[] emptyCounts;

    // Score
    public int removedLettersMask = 0;
    public float totalCount = 0;
    public float solvedCount = 0;

    // Views
    public CrosswordView crosswordView = null;
    public QuestionView questionView = null;
    public InputButtonsViewV3 inputButtons = null;

    // Task
    public final Handler handler;
    public final DelayedAction completionTask;
    public final DelayedAction reselectTask;

    // Game views
    public View topPanel = null;
    public View bottomPanel = null;
    public View hintPanel = null;
    public View solvedBadge = null;

    // Help
    public GestureHelper helpBinding = null;

    // ================================================================
    // Construction
    // ================================================================

    public CrosswordController(CrosswordPage page, int puzzleId, AppPreferences puzzleData, Handler handler) {
        this.puzzleData = puzzleData;
        this.completionTask = new DelayedAction(this, 0);
        this.page = page;
        this.reselectTask = new DelayedAction(this, 1);

        // For example, a stored value of 53 (0b110101) gives solvedMask 3, so words 0 and 1 start
        // solved.
        solvedMask = puzzleData.cache.data.getValue(puzzleId) >>> 4;
        this.puzzleId = puzzleId;
        this.isRandom = puzzleId == -1;

        state = 1;
        version++;
        this.handler = handler;

        LevelBitmaps grid = ConsentFonts.levelBitmaps;
        grid.ensureLoaded();
        // An id of -1 takes today's daily entry; any other id indexes the regular entries
        // directly.
        final CrosswordPuzzle layout = puzzleId == -1
                ? ((LevelBitmaps) grid.dailyEntries).get(puzzleData.currentDailyIndex())
                : ((LevelBitmaps) grid.entries).get(puzzleId);
        char[][] solution = layout.answers;
        this.layout = layout;

        letters = new char[layout.height][layout.width];
        wordStates = new int[solution.length];
        emptyCounts = new int[solution.length];
        for (int i = 0; i < emptyCounts.length; i++) emptyCounts[i] = solution[i].length;

        cellWords = new int[layout.height][layout.width][2];
        for (int r = 0; r < layout.height; r++)
            for (int c = 0; c < layout.width; c++) {
                cellWords[r][c][0] = -1;
                cellWords[r][c][1] = -1;
            }
        // cellWords must be filled before fillWord runs below, because setLetter reads it to
        // update the crossing words' empty counts.
        for (int i = 0; i < layout.cells.length; i++) {
            CellState w = layout.cells[i];
            for (int r = w.value; r <= w.answer; r++)
                for (int c = w.index; c <= w.hint; c++)
                    cellWords[r][c][w.direction()] = i;
        }

        // Restores the letters of words that were already solved; markSolved returns early for
        // these because their bits are already set.
        for (int i = 0; i < layout.answers.length; i++)
            if ((solvedMask & (1 << i)) != 0) fillWord(i);
    }

    // ================================================================
    // Selection + helpers
    // ================================================================

    public final void selectClue(int clueId, boolean force) {
        // Reselecting the current clue does nothing unless force is set, which DelayedAction uses
        // to rebuild the buttons.
        if (selectedClue == clueId && !force) return;
        version++;
        visitedMask |= 1 << clueId;
        selectedClue = clueId;
        direction = layout.cells[selectedClue].direction();

        int filled = getFilledMask();
        if (inputButtons != null) {
            char[] word = layout.answers[selectedClue];
            inputButtons.stopAnimations();
            // force clears the buttons at once; otherwise each button sitting in a slot is
            // animated back to its cell and its slot is emptied, with count incremented.
            if (force) inputButtons.clearCells();
            else {
                InputButtonsViewV3 v = inputButtons;
                InputButtonAnimator[][] grid = v.cells;
                for (int r = 0; r < 2; r++)
                    for (int c = 0; c < 7; c++) {
                        InputButtonAnimator btn = grid[r][c];
                        if (btn.slot != -1) {
                            btn.startAnimation(v.slotRects[btn.slot], v.cellRects[r][c], false);
                            LetterBuffer buf = v.slotPool;
                            InputButtonAnimator b = grid[r][c];
                            int slot = b.slot;
                            ((char[]) buf.data)[slot] = 0;
                            buf.count++;
                            b.slot = -1;
                        }
                    }
            }
            for (InputButtonAnimator btn : inputButtons.slots) btn.active = false;
            int len = word.length;
            inputButtons.fillCells(layout.buttonLetters[clueId]);
            inputButtons.layoutSlots(len);
            LetterBuffer buffer = inputButtons.slotPool;
            // count ends up as the number of empty slots: for a 5-letter word with filled mask
            // 0b00101, slots 0 and 2 get their letters and count becomes 3.
            buffer.count = len;
            Arrays.fill((char[]) buffer.data, '\0');
            for (int i = 0; i < word.length; i++) {
                if ((1 << i & filled) != 0) {
                    ((char[]) buffer.data)[i] = word[i];
                    buffer.count--;
                }
            }
            InputButtonsViewV3 view = inputButtons;
            for (int i = 0; i < word.length; i++) {
                if ((1 << i & filled) != 0) view.setSlotLetter(word[i], i);
            }
            inputButtons.invalidate();
        }
        if (questionView != null) questionView.setText(layout.clues[clueId]);
        if (crosswordView != null) crosswordView.invalidate();
    }

    public final void moveSelection(int dir) {
        int[] order = layout.order;
        String[] clues = layout.clues;
        int len = clues.length;
        int idx = -1;
        // Clues are stepped through in layout.order, not by index; if the selected clue is not in
        // order, the selection stays as it is.
        for (int i = 0; i < len; i++) if (order[i] == selectedClue) {
            idx = i;
            break;
        }
        if (idx == -1) return;
        // Wraps at both ends and stops at the first unsolved clue; after len + 1 steps without
        // one, the last clue visited is selected. With len 4, idx 3 and dir +1, the next step
        // wraps to 0.
        for (int i = 0; i <= len; i++) {
            idx += dir;
            if (idx < 0) idx = len - 1;
            if (idx >= len) idx = 0;
            if ((solvedMask & (1 << order[idx])) == 0) break;
        }
        selectClue(order[idx], false);
    }

    /**
     * Bit i is set when the i-th cell of the selected word holds a letter; direction 0 walks
     * columns index..hint in row value, otherwise rows value..answer in column index.
     */
    public final int getFilledMask() {
        if (selectedClue < 0) return 0;
        CellState w = layout.cells[selectedClue];
        int mask = 0;
        if (w.direction() == 0)
            for (int c = w.index; c <= w.hint; c++) {
                if (letters[w.value][c] != 0) {
                    mask |= (1 << (c - w.index));
                }
            }
        else
            for (int r = w.value; r <= w.answer; r++) {
                if (letters[r][w.index] != 0) {
                    mask |= (1 << (r - w.value));
                }
            }
        return mask;
    }

    public final void closeHelp() {
        // Only acts when state is 2, so it is safe to call on every clue completion.
        if (state != 2) return;
        state = 1;
        showPanels();
        ((HelpWindowLayout) helpBinding.value).setVisibility(View.INVISIBLE);
    }

    public final void setLayersVisible(boolean hint) {
        if (topPanel != null) topPanel.setVisibility(View.INVISIBLE);
        if (bottomPanel != null) bottomPanel.setVisibility(View.INVISIBLE);
        if (hintPanel != null) hintPanel.setVisibility(hint ? View.VISIBLE : View.INVISIBLE);
        if (solvedBadge != null) solvedBadge.setVisibility(View.INVISIBLE);
    }

    public final void markSolved(int idx) {
        if ((solvedMask & (1 << idx)) != 0) return;
        solvedMask |= 1 << idx;
        AppPreferences d = puzzleData;
        // Low 4 bits of the stored value are status flags; the solved-word mask sits above them.
        int current = d.cache.data.getValue(puzzleId);
        // Example: current 5 and solvedMask 3 give encoded 53, and newVal 48 + 12 + 1 = 61, so
        // bits 2 and 3 are forced on while the lowest two bits are kept.
        int encoded = (current & ((1 << 4) - 1)) + (solvedMask << 4);
        int newVal = (encoded >>> 4 << 4) + (1 * 0b1100) + (encoded & 0b11);
        // Writes to both the cache and the stored preferences only when the value changed.
        if (current != newVal) {
            d.cache.put(puzzleId, newVal);
            d.putInt(puzzleId, newVal);
        }
    }

    public final void fillWord(int idx) {
        CellState w = layout.cells[idx];
        char[] word = layout.answers[idx];
        int i = 0;
        if (w.direction() == 0)
            for (int c = w.index; c <= w.hint; c++, i++) setLetter(w.value, c, word[i]);
        else
            for (int r = w.value; r <= w.answer; r++, i++) setLetter(r, w.index, word[i]);
    }

    public final void setLetter(int r, int c, char ch) {
        // Writing the same letter again leaves the empty counts alone; any other write decrements
        // the count of each word crossing the cell.
        if (letters[r][c] == ch) return;
        letters[r][c] = ch;
        int i0 = cellWords[r][c][0];
        if (i0 >= 0) {
            if (--emptyCounts[i0] <= 0) markSolved(i0);
        }
        int i1 = cellWords[r][c][1];
        if (i1 >= 0) {
            if (--emptyCounts[i1] <= 0) markSolved(i1);
        }
    }

    public final void onClueComplete() {
        closeHelp();
        // Already-solved clues exit here, after help has been closed, so solvedCount is not
        // counted twice.
        if ((solvedMask & (1 << selectedClue)) != 0) return;
        markSolved(selectedClue);
        solvedCount++;
        // Filling the grid can also mark crossing words solved through setLetter.
        fillWord(selectedClue);
        crosswordView.invalidate();
        inputButtons.clearCells();
        CrosswordPuzzle layout = this.layout;
        char[] correct = layout.answers[selectedClue];
        {
            InputButtonsViewV3 v = inputButtons;
            for (int i = 0; i < correct.length; i++) v.setSlotLetter(correct[i], i);
            // The slots now all hold the answer, so none are left empty.
            v.slotPool.count = 0;
        }
        inputButtons.invalidate();
        // Example: with 3 answers ALL is 0b111, so the end sequence starts only once words 0, 1
        // and 2 are all solved.
        int ALL = (1 << layout.answers.length) - 1;
        if ((solvedMask & ALL) == ALL) {
            markNeighbours();
            handler.postDelayed(completionTask, 1800);
        } else {
            handler.postDelayed(new GameTask(version, 1, this), 2000);
        }
    }

    public final void markNeighbours() {
        AppPreferences d = puzzleData;
        if (d != null) {
            int pid = puzzleId;
            int meta = d.cache.data.getValue(pid);
            // Replaces the puzzle's low two status bits with 1 and keeps the rest, including the
            // solved-word mask.
            int newMeta2 = (meta >>> 2 << 2) + 1;
            if (meta != newMeta2) {
                d.cache.put(pid, newMeta2);
                d.putInt(pid, newMeta2);
            }
            LevelBitmaps grid = ConsentFonts.levelBitmaps;
            grid.ensureLoaded();
            int MAX = ((int[]) ((LevelBitmaps) grid.entries).entries).length - 1;
            int totalWidth = AdsState.columnCount;
            // Puzzle ids are laid out row by row, AdsState.columnCount per row; e.g. width 5 and id
            // 7 give row 1, col 2.
            int row = pid / totalWidth;
            int col = pid % totalWidth;
            for (int i = 0; i < NEIGHBOUR_OFFSETS.length; i += 2) {
                int nr = row + NEIGHBOUR_OFFSETS[i];
                int nc = col + NEIGHBOUR_OFFSETS[i + 1];
                int np = nr * totalWidth + nc;
                // Columns off either side and ids at or above MAX are skipped; a negative row is
                // skipped too, while a row past the end gives an id caught by the MAX check.
                if (nr < 0 || nc < 0 || nc >= totalWidth || np >= MAX)
                    continue;
                meta = d.cache.data.getValue(np);
                int status = meta & ((1 << 2) - 1);
                // Only neighbours whose low two status bits are 0 are moved to status 2; others
                // keep their value.
                if (status == 0) {
                    int m2 = (meta >>> 2 << 2) + 2;
                    d.cache.put(np, m2);
                    d.putInt(np, m2);
                }
                // Queued ids are capped at 10; further neighbours are still updated in storage but
                // not queued.
                if (AdsState.pendingCount < 10) {
                    AdsState.pendingPositions[AdsState.pendingCount] = np;
                    AdsState.pendingCount++;
                }
            }
        }
    }

    public final void showPanels() {
        if (topPanel != null) topPanel.setVisibility(View.VISIBLE);
        if (bottomPanel != null) bottomPanel.setVisibility(View.VISIBLE);
        if (hintPanel != null) hintPanel.setVisibility(View.INVISIBLE);
        // Solved badge comes back only on random puzzles; the hint panel is always hidden here.
        if (isRandom && solvedBadge != null) solvedBadge.setVisibility(View.VISIBLE);
    }
}
