/*
 * Serves two kinds of view through one gesture listener, chosen by viewType: for 0 a touch inside
 * the crossword grid selects a clue on the controller, and for 1 a long press on a question view
 * with text opens a copy popup above it. onDown returns true for every type so the detector keeps
 * delivering the gesture, which a long press needs. Any other viewType gets the default long-press
 * handling.
 */
package app.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmevel.crossword_bg_krustoslovici.R;
import com.solmevel.crossword_bg_krustoslovici.Views.CrosswordView;
import com.solmevel.crossword_bg_krustoslovici.Views.QuestionView;

import app.crossword.play.CrosswordController;
import app.dialog.ActionClickListener;
import app.font.FontCache;
import app.layout.LayoutMetrics;
import app.listener.PopupDismissListener;
import common.ValueHolder;

/**
 * Обработчик жестов для {@link CrosswordView} (выбор слова касанием) и {@link QuestionView}
 * (всплывающее окно копирования по долгому нажатию).
 */
public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Decides how target is cast; a view of the wrong class for its type would throw
     * ClassCastException on the cast.
     */
    public final int viewType;
    public final View target;

    /**
     * @param viewType 0 - {@link CrosswordView}; 1 - {@link QuestionView};
     */
    public TapGestureListener(final View target, final int viewType) {
        super();
        this.viewType = viewType;
        this.target = target;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        switch (viewType) {
            case 0: {
                final CrosswordView crosswordView = (CrosswordView) target;
                final float crosswordClickX = e.getX(), crosswordClickY = e.getY();
                // The hit test includes the edges; e.g. gridLeft 10, cellWidth 40 and x 95 give
                // column (95 - 10) / 40 = 2 after truncation.
                if (crosswordView.startX <= crosswordClickX && crosswordClickX <= crosswordView.endX
                        && crosswordView.startY <= crosswordClickY && crosswordClickY <= crosswordView.endY) {
                    int columnClicked = (int) ((crosswordClickX - crosswordView.gridLeft) / crosswordView.cellWidth);
                    int rowClicked = (int) ((crosswordClickY - crosswordView.gridTop) / crosswordView.cellHeight);
                    final CrosswordController puzzle = crosswordView.puzzle;
                    // Rows are checked against cellWords and columns against its first row; with
                    // no controller nothing is selected.
                    if (puzzle != null && rowClicked >= 0 && rowClicked < puzzle.cellWords.length && columnClicked >= 0 && columnClicked < puzzle.cellWords[0].length) {
                        int[] wordsAtCW = puzzle.cellWords[rowClicked][columnClicked];
                        // Each entry is a clue index, or -1 when no word runs through the cell in
                        // that direction.
                        final int acrossClueClicked = wordsAtCW[0];
                        final int downClueClicked = wordsAtCW[1];
                        // A cell in two words: switch to the other word if one of them is selected,
                        // otherwise prefer the unsolved one; if both or neither are solved, follow the direction.
                        if (acrossClueClicked != -1) {
                            if (downClueClicked != -1) {
                                if (acrossClueClicked == puzzle.selectedClue) {
                                    puzzle.selectClue(downClueClicked, false);
                                } else if (downClueClicked == puzzle.selectedClue) {
                                    puzzle.selectClue(acrossClueClicked, false);
                                } else {
                                    int solvedClues = puzzle.solvedMask;
                                    boolean acrossSolved = (solvedClues & (1 << acrossClueClicked)) != 0;
                                    boolean downSolved = (solvedClues & (1 << downClueClicked)) != 0;

                                    if (!(acrossSolved && downSolved) && (acrossSolved || downSolved)) {
                                        if (acrossSolved) {
                                            puzzle.selectClue(downClueClicked, false);
                                        } else { // downSolved
                                            puzzle.selectClue(acrossClueClicked, false);
                                        }
                                    } else {
                                        // direction 0 picks the across word, any other value the
                                        // down word.
                                        if (puzzle.direction == 0) {
                                            puzzle.selectClue(acrossClueClicked, false);
                                        } else {
                                            puzzle.selectClue(downClueClicked, false);
                                        }
                                    }
                                }
                            } else {
                                puzzle.selectClue(acrossClueClicked, false);
                            }
                        } else if (downClueClicked != -1) {
                            puzzle.selectClue(downClueClicked, false);
                        }
                    }
                }
                // Returns true even for touches outside the grid, so the gesture is still
                // consumed.
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public void onLongPress(final MotionEvent e) {
        switch (viewType) {
            case 1: {
                final QuestionView view = (QuestionView) target;
                final CharSequence text = view.getText();
                if (text != null && text.length() > 0) {
                    // The holder carries the view, its text and the popup to the click and dismiss
                    // listeners; third is cleared first because the popup is created only after
                    // the click listener.
                    final ValueHolder closure = new ValueHolder(0);
                    closure.third = null;
                    closure.first = view;
                    closure.second = text;

                    final Context context = view.getContext();
                    final LayoutInflater inflater = LayoutInflater.from(context);
                    final View content = inflater.inflate(R.layout.copy_popup, null);
                    final TextView copyText = (TextView) content.findViewById(R.id.copy_text);
                    if (null != copyText) {
                        copyText.setTypeface(FontCache.get(context).typeface);
                    }
                    // Tapping anywhere on the popup content runs action 4 on the shared ValueHolder
                    // state.
                    content.setOnClickListener(new ActionClickListener(4, closure));

                    // Specs for measure
                    final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                    // An UNSPECIFIED spec lets the content take its natural size, which then sizes
                    // the popup.
                    content.measure(measureSpec, measureSpec);

                    // The last argument makes the popup focusable.
                    closure.third = new PopupWindow(view, content.getMeasuredWidth(), content.getMeasuredHeight(), true);
                    ((PopupWindow) closure.third).setContentView(content);
                    ((PopupWindow) closure.third).setOnDismissListener(new PopupDismissListener(closure));

                    int[] popupLocation = new int[2];
                    view.getLocationOnScreen(popupLocation);
                    // Centres the popup horizontally on the view; e.g. a 300 wide view and 100
                    // wide content shift it right by 100.
                    popupLocation[0] += (view.getMeasuredWidth() - content.getMeasuredWidth()) / 2;
                    // Lifts it above the view by its height plus 4 density units; e.g. a height of
                    // 40 at density 2 moves it up by 48.
                    popupLocation[1] -= content.getMeasuredHeight() + (int) (LayoutMetrics.getInstance(context).density * 4.0F);

                    ((PopupWindow) closure.third).showAtLocation(view, Gravity.TOP | Gravity.LEFT, popupLocation[0], popupLocation[1]);
                    // Invalidates only when the highlight flag actually changes.
                    if (!view.highlighted) {
                        view.highlighted = true;
                        view.invalidate();
                    }
                }
                return;
            }
            default:
                // Every viewType other than 1 gets the default long-press behaviour.
                super.onLongPress(e);
                break;
        }
    }
}
