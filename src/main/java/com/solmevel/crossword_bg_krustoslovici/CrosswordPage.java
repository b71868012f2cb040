/*
 * Runs one crossword game. reset builds a CrosswordController for the level given in the intent
 * extras, links it to the crossword, input-button, question and help-window views, and selects a
 * starting clue. The public methods that take a View are click handlers for the help window, the
 * game-end fragment and the clue list. They read and change the controller's shared fields (state,
 * selectedClue, solvedMask, input slots) and then invalidate the views they touched. game.state
 * drives back navigation: 2 means the help window is open, 3 means the clue list is open, and 1 is
 * the plain puzzle. Preference counters and time keys are updated when hints are used and games
 * start, to gate interstitial scheduling.
 */
package com.solmevel.crossword_bg_krustoslovici;

import letters.LetterBuffer;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import glyphs.GlyphBitmaps;

import ads.AdsState;

import consent.AppPreferences;

import app.model.InputButtonAnimator;

import com.solmevel.crossword_bg_krustoslovici.Layouts.HelpWindowLayout;
import com.solmevel.crossword_bg_krustoslovici.Layouts.V3CrosswordPageLayout;
import com.solmevel.crossword_bg_krustoslovici.Views.CrosswordView;
import com.solmevel.crossword_bg_krustoslovici.Views.HelpWindowCellsView;
import com.solmevel.crossword_bg_krustoslovici.Views.InputButtonsViewV3;
import com.solmevel.crossword_bg_krustoslovici.Views.QuestionView;
import app.startup.PageStarter;

import common.LevelClickListener;

import consent.ui.StateTracker;

import errors.ErrorHandler;

import app.crossword.ui.CrosswordClickListener;
import app.crossword.ui.EndPageFragment;
import app.crossword.ui.QuestionListFragment;
import app.crossword.ui.StepTouchListener;

import java.util.Arrays;

import app.startup.AdStartCallback;
import app.startup.SplashExitListener;

import app.assetdb.CellState;
import app.assetdb.CrosswordPuzzle;

import app.crossword.play.CrosswordController;

import keys.CacheKeyFactory;

import app.layout.FadeOutListener;
import app.layout.LayoutMetrics;

import app.font.FontCache;

import helpers.GestureHelper;

import questions.QuestionAdapter;

import interstitial.InterstitialGate;

/**
 * Activity that shows a crossword puzzle and handles user input.
 */
public class CrosswordPage extends AppCompatActivity implements AdStartCallback {
    /**
     * Built with the full-page container id and three ints whose meaning lives in PageStarter.
     * onCreate hands it to the splash exit listener on API 31+ and then calls start with the
     * application.
     */
    public final PageStarter pageStarter = new PageStarter(
            R.id.cp_full_page, 2, 3, 1);
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity.
     * It is passed into the CrosswordController in reset.
     */
    public final Handler uiHandler = new Handler();
    /**
     * Stays null until reset runs, so every handler that uses the game checks for null first.
     */
    public CrosswordController game = null;

    /** True when the page shows a randomly generated crossword. */
    public boolean regenerateMode = false;

    /**
     * The game-end fragment currently shown, or null. Its state field (1, 2 or 3) decides what
     * each end-screen click does.
     */
    public EndPageFragment endWindow = null;
    /**
     * Either PUZZLE or LIST. It stops OpenQuestionList from adding the list fragment twice and
     * stops closeQuestionList from removing a fragment that is not attached.
     */
    public int pageMode = 1;
    private static final int PUZZLE = 1, LIST = 2;

    /**
     * Created on the first OpenQuestionList call and reused on every later one.
     */
    public QuestionListFragment questionListFragment = null;

    /** Closes the game end window. */
    public void CloseGameEndWindow(View view) {
        // commitAllowingStateLoss lets the removal go through even after the activity state is
        // saved. Clearing endWindow afterwards makes later end-screen clicks do nothing.
        if (endWindow != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0);
            ft.remove(endWindow);
            ft.commitAllowingStateLoss();
            endWindow = null;
        }
    }

    /** Handles clicks on the image of the game end window. */
    public void GameEndImageClick(View view) {
        EndPageFragment window = endWindow;

        if (window != null) {
            int pageType = window.state;
            // State 3 and state 2 both move "cNAT" to 420 past AdsState.now() and set showAd on
            // the window before opening a store page. State 2 also stores "cRD" = "Y". State 1
            // does nothing on an image click.
            if (pageType == 3) {
                AppPreferences.getInstance(this).putString(
                        "cNAT", Long.toString(AdsState.now() + 420));
                endWindow.showAd = true;
                AdsState.openStorePage(this, CacheKeyFactory.appPackages[0]);
                return;
            }
            if (pageType == 2) {
                AppPreferences prefs = AppPreferences.getInstance(this);
                prefs.putString("cRD", "Y");
                prefs.putString("cNAT", Long.toString(AdsState.now() + 420));
                endWindow.showAd = true;
                AdsState.openStorePage(this, "com.example.puzzleapp");
            }
        }
    }

    /** Closes the help window or the question list, otherwise goes back. */
    public void GoBack(View view) {
        CrosswordController game = this.game;

        // Layers close innermost first. State 2 closes the help window. State 3 restores state 1,
        // brings the panels back and removes the list fragment through the controller's page. Any
        // other state, or no game at all, falls through to onBackPressed.
        if (game != null) {
            switch (game.state) {
                case 2:
                    game.closeHelp();
                    
                    return;
                case 3:
                    game.state = 1;
                    game.showPanels();
                    game.page.closeQuestionList();

                    return;
            }
        }

        onBackPressed();
    }

    /** Invoked when the user clicks the "new crossword" button in
     * the game end window. */
    public void NewRandomCrossword(View view) {
        // Clears the shared AppPreferences instance, then removes the end window and the clue list
        // before recreate() rebuilds the activity.
        AppPreferences.getInstance(this).clear();

        CloseGameEndWindow(view);
        closeQuestionList();
        recreate();
    }

    public void OnClickGameEndBottomText(View view) {
        EndPageFragment window = endWindow;

        if (window != null) {
            // End states 1 and 3 open the contact action; state 2 opens the app list.
            int pageType = window.state;
            if (pageType == 3) {
                OnContactUs(null);
                return;
            }
            if (pageType == 1) {
                OnContactUs(null);
                return;
            }
            if (pageType == 2) {
                AdsState.openAppList(this);
            }
        }
    }

    /** Handles the main button of the game end window. */
    public void OnClickOnEndScreenButton(View view) {
        EndPageFragment window = endWindow;

        if (window != null) {
            // End states 1 and 3 open the app list. State 2 runs the same store flow as
            // GameEndImageClick state 2.
            int pageType = window.state;
            if (pageType == 3) {
                AdsState.openAppList(this);
                return;
            }
            if (pageType == 1) {
                AdsState.openAppList(this);
                return;
            }
            if (pageType == 2) {
                AppPreferences prefs = AppPreferences.getInstance(this);
                prefs.putString("cRD", "Y");
                prefs.putString("cNAT", Long.toString(AdsState.now() + 420));
                endWindow.showAd = true;
                AdsState.openStorePage(this, "com.example.puzzleapp");
            }
        }
    }

    public void OnContactUs(View view) {
        AdsState.contactUs(this);
    }

    public void OnOpenShareDialog(View view) {
        AdsState.shareApp(this);
    }

    /** Handles the Open a letter button in the help window */
    public void OnRequestOpenLetter(View view) {
        CrosswordController game = this.game;

        if (game == null) {
            return;
        }

        CrosswordPuzzle layout = game.layout;

        // The help window is closed before any early return, so it disappears even when no letter
        // gets opened.
        game.closeHelp();

        // Nothing to open in an already solved word
        int solvedMask = game.solvedMask;
        int wordNumber = game.selectedClue;
        // solvedMask holds one bit per clue index. For example, if clue 3 is solved, bit 8 (1 <<
        // 3) is set. Java masks the shift count to its low five bits, so only indices 0 to 31 get
        // separate bits.
        if ((solvedMask & (1 << wordNumber)) != 0) {
            return;
        }

        // Count the number of empty cells
        CellState[] cells = layout.cells;
        char[][] grid = layout.answers;

        CellState cell = cells[wordNumber];
        int clueLetterIndex =
                ((HelpWindowLayout) game.helpBinding.value).wordCellsView.selectedCell;
        int openedWords = 0;
        int openedCells = 0;
        // The clue's cell record holds the start coordinate (value, index) and the end coordinate
        // (answer, hint). The word runs along whichever axis differs.
        int x1 = cell.value, y1 = cell.index;
        int x2 = cell.answer, y2 = cell.hint;
        // The selected letter's offset is added only on the axis where start and end differ. For
        // example, start (2,5), end (2,9) and selected cell 3 give (2,8).
        int x3 = (x1 == x2 ? 0 : clueLetterIndex) + x1;
        int y3 = (y1 == y2 ? 0 : clueLetterIndex) + y1;

        char[] word;
        // Counts the cells in the word's span whose game.letters entry is '\0'. With none the
        // method stops. With exactly one it completes the whole clue through onClueComplete
        // instead of opening a single letter.
        for (int x = x1; x <= x2; ++x)
            for (int y = y1; y <= y2; ++y)
                if (game.letters[x][y] == '\0') {
                    ++openedWords;
                }

        if (openedWords == 0) {
            return;
        }

        if (openedWords == 1) {
            game.onClueComplete();
            return;
        }

        // Open the selected letter
        word = grid[game.selectedClue];
        // Bumps the clue's wordStates counter and writes the answer letter at the selected
        // position. It then redraws the grid so the new letter shows before the slots are rebuilt.
        game.wordStates[game.selectedClue]++;
        game.setLetter(x3, y3, word[clueLetterIndex]);
        game.crosswordView.invalidate();

        // Bit i of the mask is read below as "position i of the selected word is filled".
        openedCells = game.getFilledMask();

        word = grid[game.selectedClue];

        // The input slots are cleared and refilled only with the letters of filled positions, so
        // the slot row matches the grid.
        game.inputButtons.clearCells();
        InputButtonsViewV3 buttons = game.inputButtons;

        for (int i = 0; i < word.length; ++i) {
            if ((1 << i & openedCells) != 0) {
                buttons.setSlotLetter(word[i], i);
            }
        }

        // Put the already filled letters into the slots
        LetterBuffer buffer = game.inputButtons.slotPool;
        // count starts at the word length and drops by one for each filled position, so it ends as
        // the number of empty positions. For example, a 5-letter word with positions 0 and 2
        // filled gives count 3, with data holding only those two letters.
        buffer.count = word.length;
        Arrays.fill((char[]) buffer.data, '\0');
        buffer = game.inputButtons.slotPool;
        for (int i = 0; i < word.length; ++i) {
            if ((1 << i & openedCells) != 0) {
                ((char[]) buffer.data)[i] = word[i];
                buffer.count--;
            }
        }

        game.inputButtons.invalidate();
    }

    /** Handles the Remove Letters button in the help window */
    public void OnRequestRemoveLetters(View view) {
        CrosswordController game = this.game;

        if (game == null) {
            return;
        }

        CrosswordPuzzle layout = game.layout;

        // As in OnRequestOpenLetter, the help window is closed before the solved-clue check.
        game.closeHelp();

        int solvedMask = game.solvedMask;
        int wordNumber = game.selectedClue;
        if ((solvedMask & (1 << wordNumber)) != 0) {
            return;
        }

        // buttonLetters holds, per clue, the letters offered on the input buttons. '@' marks a
        // removed button, and both '@' and '\0' are skipped below.
        char[][] solution = layout.buttonLetters;

        int openedCells = game.getFilledMask();

        // LETTER_COUNTS is a shared array reused as scratch, so it is zeroed before every tally.
        int[] letter_count = CrosswordPuzzle.LETTER_COUNTS;

        Arrays.fill(letter_count, 0);
        {
            char letter;

            char[] grid_word = layout.answers[wordNumber];

            // Tallies the answer letters at positions not yet filled, indexed by
            // CacheKeyFactory.letterIndex.
            for (int i = 0; i < grid_word.length; ++i) {
                if ((openedCells & (1 << i)) != 0) {
                    continue;
                }
                letter = grid_word[i];
                ++letter_count[CacheKeyFactory.letterIndex(letter)];
            }
        }

        // Each button letter uses up one tallied need, and any button letter with no need left
        // becomes '@'. For example, if the unfilled positions need A and B and the buttons hold A,
        // A, C, B, then the first A and the B stay while the second A and the C become '@'.
        for (int i = 0; i < solution[wordNumber].length; ++i) {
            char letter = solution[wordNumber][i];

            if (letter == '@' || letter == '\0')
                continue;
            int index = CacheKeyFactory.letterIndex(letter);

            int count = letter_count[index];

            if (count > 0) {
                letter_count[index] = count - 1;
            } else {
                // The change is made in place in layout.buttonLetters, so the refill below and any
                // later reader see the removal.
                solution[wordNumber][i] = '@';
            }
        }

        // Records per clue that letters were removed, using the same bit-per-clue scheme as
        // solvedMask.
        game.removedLettersMask |= (1 << game.selectedClue);

        game.inputButtons.clearCells();
        game.inputButtons.fillCells(layout.buttonLetters[game.selectedClue]);
        game.inputButtons.invalidate();
    }

    /** Handler for the Show Answer button in the help window */
    public void OnRequestShowAnswer(View view) {
        if (game != null) {
            game.onClueComplete();
        }
    }

    /** Opens the help window for the selected clue */
    public void OnUseHint(View view) {
        CrosswordController game = this.game;
        if (game == null) {
            return;
        }

        // The hint counter moves only for an unsolved clue; the help window can still open for a
        // solved one.
        if ((game.solvedMask & (1 << game.selectedClue)) == 0) {
            int cnt;

            AppPreferences prefs = AppPreferences.getInstance(this);
            AppPreferences appInfo = AppPreferences.getInstance(this);

            cnt = prefs.getInt("cHOC", 0) + 1;
            prefs.putString("cHOC", Integer.toString(cnt));

            // Schedule an ad once enough hints were used
            long now = AdsState.now();
            AppPreferences appPrefs = appInfo;
            // Scheduling needs three things: the count "cHOC" must exceed "cNHA" (default 6), now
            // must be past both "cNAT" and "cNHAT" (each defaulting to AdsState.timestamp + 420),
            // and the interstitial must be ready. For example, at count 7 with no "cNHA",
            // overLimit is 1. On a trigger both time keys move to now + 420 and "cNHA" becomes 12,
            // so the next trigger needs the count to exceed 12.
            int overLimit = cnt - appPrefs.getInt("cNHA", 6);
            String nextAdTime = appPrefs.cache.get("cNAT");
            long adTime = nextAdTime == null ?
                    AdsState.timestamp + 420 : Long.parseLong(nextAdTime);
            String nextHintAdTime = appPrefs.cache.get("cNHAT");
            long sinceAd = now - Math.max(adTime, nextHintAdTime == null ?
                    AdsState.timestamp + 420 : Long.parseLong(nextHintAdTime));
            if (overLimit > 0 && sinceAd > 0L &&
                    InterstitialGate.isReady(this)) {
                long nextTime = AdsState.now() + 420;
                int limit = appPrefs.getInt("cHOC", 0) + 5;
                appPrefs.putString("cNHAT", Long.toString(nextTime));
                appPrefs.putString("cNAT", Long.toString(nextTime));
                appPrefs.putString("cNHA", Integer.toString(limit));
            }
        }

        // The help window opens only from the plain puzzle state, so a second call while it is
        // open changes nothing but the counter.
        if (game.state == 1) {
            game.state = 2;

            GestureHelper helpBinding = game.helpBinding;
            CrosswordPuzzle layout = game.layout;
            String question = layout.clues[game.selectedClue];
            CellState cell = layout.cells[game.selectedClue];
            InputButtonAnimator[] slots = game.inputButtons.slots;
            GlyphBitmaps letterBitmaps = game.crosswordView.letterBitmaps;
            AppPreferences puzzleData = game.puzzleData;

            HelpWindowLayout help = (HelpWindowLayout) helpBinding.value;
            help.prefs = puzzleData;
            help.questionText.setText(question);
            HelpWindowCellsView cellsView = help.wordCellsView;
            cellsView.puzzle = cell;
            cellsView.cells = slots;
            cellsView.cellBitmaps = letterBitmaps;
            // The word length is the larger span of the two axes plus one. For example, x running
            // from 4 to 8 gives 5 columns.
            cellsView.columnCount = Math.max(cell.answer - cell.value,
                    cell.hint - cell.index) + 1;
            // Preselects the first cell for which isCellOpen returns true, or cell 0 when none
            // does.
            cellsView.selectedCell = 0;
            for (int i = 0; i < cellsView.columnCount; i++) {
                if (cellsView.isCellOpen(i)) {
                    cellsView.selectedCell = i;
                    break;
                }
            }
            // A "cHAND" key in the puzzle preferences means the hand hint was already shown.
            // isReady and the hand's visibility both follow from it.
            boolean handShown =
                    puzzleData.cache.get("cHAND") != null;
            help.isReady = !handShown;
            help.handView.setVisibility(!handShown ? View.VISIBLE : View.GONE);
            // The question text is re-measured only once the help layout has cached its size. It
            // uses the exact stored width and at most the cached height, so the new clue text fits
            // before the redraw.
            if (help.cachedWidth > 0) {
                help.questionText.measure(
                        View.MeasureSpec.makeMeasureSpec(help.questionWidth,
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(help.cachedHeight,
                                View.MeasureSpec.AT_MOST));
                help.invalidate();
            }

            boolean isSolved =
                    (game.solvedMask & (1 << game.selectedClue)) != 0;
            // For a solved clue only the "already done" text shows, and the open, remove and
            // show-answer buttons are hidden.
            if (isSolved) {
                help.alreadyDoneText.setVisibility(View.VISIBLE);
                help.openLettersButton.setVisibility(View.GONE);
                help.removeLettersButton.setVisibility(View.GONE);
                help.showAnswerButton.setVisibility(View.GONE);
            } else {
                help.alreadyDoneText.setVisibility(View.GONE);
                help.openLettersButton.setVisibility(View.VISIBLE);
                help.removeLettersButton.setVisibility(View.VISIBLE);
                help.showAnswerButton.setVisibility(View.VISIBLE);
            }
            game.setLayersVisible(false);

            help.setVisibility(View.VISIBLE);
            View cellsRedraw = help.wordCellsView;
            if (cellsRedraw != null) {
                cellsRedraw.invalidate();
            }
            // Show the hand hint once when more than one cell is empty
            if (help.isReady && help.handView != null) {
                HelpWindowCellsView helpCells = help.wordCellsView;
                if (helpCells != null) {
                    int emptyCount = 0;
                    for (int i = 0; i < helpCells.columnCount; i++) {
                        if (helpCells.isCellOpen(i) && ++emptyCount > 1) {
                            help.isReady = false;
                            AppPreferences handPrefs = help.prefs;
                            if (handPrefs != null) {
                                handPrefs.putString("cHAND", "y");
                            }
                            help.handView.setAlpha(0.0F);
                            help.handView.animate().alpha(1.0F).setStartDelay(1000L)
                                    .setDuration(200L)
                                    .setListener(new FadeOutListener(help));
                            return;
                        }
                    }
                }
            }
            View hand = help.handView;
            if (hand != null) {
                // When the hint is still pending but at most one cell is open, the hand stays laid
                // out but fully transparent. Once it has been shown before, it is removed with
                // GONE.
                if (help.isReady) {
                    hand.setAlpha(0.0F);
                    return;
                }
                hand.setVisibility(View.GONE);
            }
        }
    }

    /** Handler for the Open Clue List button */
    public void OpenQuestionList(View view) {
        CrosswordController game = this.game;
        // Only opens from puzzle mode, which stops the same fragment from being added to the
        // container twice.
        if (game == null || pageMode != PUZZLE) {
            return;
        }

        // State 3 is the value GoBack checks to close the list and restore the panels.
        game.state = 3;
        game.setLayersVisible(true);
        // The fragment and its adapter are built once. The adapter gets fill paints for cells and
        // the selected word, plus a black round-capped stroke of twice the display density (6 px
        // at density 3). The colors come from theme attributes.
        if (questionListFragment == null) {
            QuestionListFragment fragment = new QuestionListFragment();
            questionListFragment = fragment;
            CrosswordController controller = this.game;
            fragment.game = controller;

            QuestionAdapter adapter = new QuestionAdapter();
            // This zero is overwritten below with the theme's list font color.
            adapter.fontColor = 0;
            adapter.clickListener = new LevelClickListener(5, adapter);
            adapter.controller = controller;
            adapter.count = controller.layout.clues.length;
            Paint selectedPaint = new Paint();
            adapter.selectedPaint = selectedPaint;
            Paint.Style style = Paint.Style.FILL;
            selectedPaint.setStyle(style);
            Paint cellPaint = new Paint();
            adapter.cellPaint = cellPaint;
            cellPaint.setStyle(style);
            Paint strokePaint = new Paint();
            adapter.strokePaint = strokePaint;
            strokePaint.setColor(Color.BLACK);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(LayoutMetrics.getInstance(this).density * 2.0F);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);

            // Take the list colors from the current theme
            Resources.Theme theme = getTheme();
            TypedValue value = new TypedValue();
            theme.resolveAttribute(R.attr.cwQuestionListWhiteCell, value, true);
            cellPaint.setColor(value.data);
            theme.resolveAttribute(R.attr.cwQuestionListSelectedWordBlue, value, true);
            selectedPaint.setColor(value.data);
            theme.resolveAttribute(R.attr.cwQuestionListFontColor, value, true);
            adapter.fontColor = value.data;
            // fonts is a static field on QuestionAdapter, so every adapter shares this font set.
            QuestionAdapter.fonts = FontCache.get(this);
            fragment.questionAdapter = adapter;
        }
        // Called on every open so the reused adapter redraws with the game's current state.
        questionListFragment.questionAdapter.notifyDataSetChanged();
        pageMode = LIST;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Added to the full-page container each time. closeQuestionList removes it and switches
        // pageMode back.
        ft.add(R.id.cp_full_page,
                questionListFragment,
                null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Required by AdStartCallback. It builds the game and must run before any handler can act,
     * because they all return early while game is null.
     */
    @Override
    public final void reset() {
        // Load the crossword layout
        {
            int levelNo = 0;

            // The level comes from the "solmevel.levelToStart" extra and is 0 when there are no
            // extras. -1 selects a generated crossword. Otherwise the regenerate button is made
            // INVISIBLE, which keeps its layout space.
            if (getIntent().getExtras() != null) {
                levelNo = getIntent().getExtras().getInt(
                        "solmevel.levelToStart");
            }
            if (levelNo == -1) {
                regenerateMode = true;
                ((V3CrosswordPageLayout) findViewById(R.id.crossword_page_container)).shrinkTitleToFit = true;
            } else {
                regenerateMode = false;
                findViewById(R.id.cp_regen_button).setVisibility(View.INVISIBLE);
            }

            AppPreferences prefs = AppPreferences.getInstance(this);

            // The controller is created before the views are linked, because the wiring below
            // reads game.layout.
            game = new CrosswordController(this,
                    levelNo,
                    prefs,
                    uiHandler);

            {
                CrosswordView view = findViewById(R.id.cp_crossword);
                view.puzzle = game;
                game.crosswordView = view;
                CrosswordPuzzle layout = game.layout;
                view.rowCount = layout.height;
                view.columnCount = layout.width;
                // The crossword view gets the grid size and one empty RectF per cell record in
                // layout.cells.
                view.cellRects = new RectF[layout.cells.length];
                for (int i = 0; i < view.cellRects.length; i++) {
                    view.cellRects[i] = new RectF();
                }
            }

            InputButtonsViewV3 view =
                    findViewById(
                            R.id.cp_input_buttons);
            (view.game = game).inputButtons = view;
            QuestionView questionView =
                    findViewById(R.id.cp_question);
            game.questionView = questionView;

            // Bind the help window views
            GestureHelper helpBinding =
                    new GestureHelper(this);
            {
                game.helpBinding = helpBinding;

                // The hint button, list button, list title and regenerate button become the
                // controller's top, bottom, hint panel and solved-badge views.
                game.topPanel = findViewById(R.id.cp_use_hint);
                game.bottomPanel = findViewById(R.id.cp_open_list);
                game.hintPanel = findViewById(R.id.cp_list_title);
                game.solvedBadge = findViewById(R.id.cp_regen_button);
            }
            // Each CrosswordClickListener gets a code: 0 for the hint button, 1 for open letters,
            // 2 for remove letters and 3 for show answer. What each code does is decided inside
            // the listener.
            findViewById(R.id.cp_use_hint).setOnClickListener(
                    new CrosswordClickListener
                            (this, 0));
            findViewById(R.id.cp_help_open_letters).setOnClickListener(
                    new CrosswordClickListener
                            (this, 1));
            findViewById(R.id.cp_help_rem_letters).setOnClickListener(
                    new CrosswordClickListener
                            (this, 2));
            findViewById(R.id.cp_help_show_answer).setOnClickListener(
                    new CrosswordClickListener
                            (this, 3));

            // The medium typeface is used for the help-window texts and the regular one for the
            // hint button and the contact link. The contact link is also underlined through its
            // paint flags.
            FontCache fonts = FontCache.get(this);
            Typeface help = fonts.mediumTypeface;
            Typeface regular = fonts.typeface;
            {
                TextView tv = findViewById(R.id.cp_use_hint);

                tv.setTypeface(regular);
                tv = findViewById(R.id.cp_contact_us);
                tv.setTypeface(regular);
                tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            {
                TextView tv = findViewById(R.id.cp_help_question);
                tv.setTypeface(help);
                tv = findViewById(R.id.cp_help_already_done);
                tv.setTypeface(help);
                tv = findViewById(R.id.cp_help_open_letters);
                tv.setTypeface(help);
                tv = findViewById(R.id.cp_help_rem_letters);
                tv.setTypeface(help);
                tv = findViewById(R.id.cp_help_show_answer);
                tv.setTypeface(help);
            }

            View tv = findViewById(R.id.cp_to_prev_ques);

            // The previous and next question views may be absent from the layout, hence the null
            // checks before attaching touch listeners.
            if (null != tv)
                tv.setOnTouchListener(
                        new StepTouchListener(this, 0));
            tv = findViewById(R.id.cp_to_next_ques);
            if (null != tv)
                tv.setOnTouchListener(
                        new StepTouchListener(this, 1));

            // Select the first unsolved clue, preferring orientation 0
            int found_index = -1, found_first = -1;
            for (int i = 0, count = game.layout.answers.length; i < count; ++i) {
                int word = game.layout.order[i];

                if ((game.solvedMask & (1 << word)) != 0) {
                    continue;
                }
                int orientation = game.layout.cells[word].direction();
                if (orientation == 0) {
                    if (found_index == -1) {
                        found_index = word;
                    }
                } else if (found_first == -1) {
                    found_first = word;
                }
            }
            if (found_index < 0) {
                int cnt = game.layout.answers.length;
                found_index = found_first >= 0 ?
                        found_first : game.layout.random.nextInt(cnt);
            }

            game.selectClue(found_index, false);

            InterstitialGate ad =
                    InterstitialGate.instance;
            // Prepares the interstitial only when a shared instance already exists.
            if (null != ad)
                ad.prepare(this);

            AppPreferences prefs2 = AppPreferences.getInstance(this);
            AppPreferences appInfo = AppPreferences.getInstance(this);

            // Counts started games in "cGOC". The scheduling follows the hint pattern with
            // threshold "cNGA" (default 4) and "cNGAT" (default timestamp + 480). On a trigger
            // "cNGAT" becomes now + 480, "cNAT" becomes now + 420 and "cNGA" becomes the count +
            // 2. For example, the 5th game with no "cNGA" triggers and sets "cNGA" to 7.
            int created = prefs2.getInt("cGOC", 0) + 1;
            prefs2.putString("cGOC", Integer.toString(created));

            // Schedule an ad once enough games were started
            AppPreferences appPrefs = appInfo;
            long now = AdsState.now();
            int overLimit = created - appPrefs.getInt("cNGA", 4);
            String nextAdTime = appPrefs.cache.get("cNAT");
            long adTime = nextAdTime == null ?
                    AdsState.timestamp + 420 : Long.parseLong(nextAdTime);
            String nextGameAdTime = appPrefs.cache.get("cNGAT");
            long sinceAd = now - Math.max(adTime, nextGameAdTime == null ?
                    AdsState.timestamp + 480 : Long.parseLong(nextGameAdTime));
            if (overLimit > 0 && sinceAd > 0L &&
                    InterstitialGate.isReady(this)) {
                long time = AdsState.now();
                int limit = appPrefs.getInt("cGOC", 0) + 2;
                appPrefs.putString("cNGAT", Long.toString(480 + time));
                appPrefs.putString("cNAT", Long.toString(time + 420));
                appPrefs.putString("cNGA", Integer.toString(limit));
            }
        }
    }

    /**
     * Supplies the layout that the AdStartCallback flow inflates for this page.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.v3_crossword_page;
    }

    @Override
    public final AppCompatActivity getActivity() {
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The splash exit listener is registered before super.onCreate, and only on API 31 (S) and
        // above, where getSplashScreen exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSplashScreen().setOnExitAnimationListener(
                    new SplashExitListener(this, pageStarter));
        }
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Attempt to cast the application to our GlobalApp class
        GlobalApp app = null;

        try {
            app = (GlobalApp) getApplication();
        } catch (ClassCastException ex) {
            // Do nothing - the application will be null and be
            // handled below
        }
        // When the cast fails, the error handler runs and pageStarter is never started, so reset
        // is not reached through it.
        if (app == null) {
            // The global application object was of the
            // wrong type.
            ErrorHandler.handle(this);
            return;
        }

        pageStarter.start(this, app);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through GoBack, so the help window and clue list close before
        // the activity does. Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GoBack(null);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // AdsState.update runs on both pause and resume; resume also refreshes the consent
        // StateTracker when one exists.
        AdsState.update();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AdsState.update();
        if (StateTracker.instance != null) StateTracker.instance.refreshState(this);
    }

    public final void closeQuestionList() {
        // Only removes the fragment when the list is showing. game.state is left unchanged; GoBack
        // sets it before calling this.
        if (pageMode == LIST && questionListFragment != null) {
            pageMode = PUZZLE;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(questionListFragment);
            ft.commitAllowingStateLoss();
        }
    }
}
