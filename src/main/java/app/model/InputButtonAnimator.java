/*
 * Models one letter button that paints a two-layer rounded body in a colour picked by drawState
 * plus an optional icon, and slides between two rects with a 400 ms eased ValueAnimator. attach
 * must run before setBounds, draw or startAnimation, because it creates bounds and the animator.
 * Each animation frame blends bounds from startBounds to endBounds and invalidates the host view.
 * When a move started with correct set to true ends, the button snaps to endBounds and, once the
 * controller's slotPool count is zero, compares the slot letters with the selected clue's answer.
 * A match marks the clue solved, adds a weighted score, turns placed buttons and active slots
 * green and schedules the next task; a mismatch turns them red.
 */
package app.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.crossword.play.GameTask;

import app.assetdb.CrosswordPuzzle;
import app.crossword.play.CrosswordController;
import letters.LetterBuffer;
import com.solmevel.crossword_bg_krustoslovici.Views.InputButtonsViewV3;

/**
 * Letter input button: draws itself and animates its moves. When a move into a slot ends,
 * the entered word is checked against the selected clue.
 */
public final class InputButtonAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The interpolator used by the ValueAnimator/Animators
     */
    public static final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    // Fields that define the appearance
    public final PaintSet paints;
    public Bitmap icon;
    public RectF bounds;
    public boolean active, enabled;
    /**
     * -1 means the button occupies no slot; onAnimationEnd recolours only buttons whose slot is
     * not -1.
     */
    public int slot = -1;
    public char letter = '\0';
    /**
     * Идёт ли анимация перемещения
     */
    public boolean running = false;
    /**
     * Set by every startAnimation call; only a move that ends with this true snaps into place and
     * runs the word check.
     */
    public boolean correct = false;
    // Mutable layout rects for animation start/end
    public final RectF startBounds = new RectF();
    public final RectF endBounds = new RectF();
    /**
     * Scratch rect shared by drawButtonBody and drawIcon; drawIcon overwrites what drawButtonBody
     * left in it, so its contents are meaningful only inside one call.
     */
    public final RectF tempRect = new RectF();
    /**
     * Internal animator used to slide the button from one spot to another
     */
    public ValueAnimator animator;
    /**
     * View that hosts the button, needs to be invalidated when the button changes
     */
    public InputButtonsViewV3 view;
    /**
     * Draw state: 1 - green, 2 - red with a dot, 4 - blue, anything else - grey
     */
    public int drawState = 3;

    /**
     * Only stores the paints; bounds and animator stay null until attach runs.
     */
    public InputButtonAnimator(final PaintSet paints) {
        this.paints = paints;
    }

    /**
     * Starts moving the button from startBounds to endBounds
     */
    public void startAnimation(final RectF startBounds, final RectF endBounds, final boolean correct) {
        // correct and running are set before start because onAnimationEnd reads both; the rects
        // are copied with set, so the caller may reuse its own rects afterwards.
        this.correct = correct;
        running = true;
        this.startBounds.set(startBounds);
        this.endBounds.set(endBounds);
        animator.start();
    }

    public void draw(final Canvas canvas) {
        if (!active)
            return;
        final float height = bounds.height();
        final float cornerRadius = height * .1f;
        final PaintSet paints = this.paints;
        final float borderStrokeWidth = paints.strokeWidth;
        final Paint greyPaint = this.paints.darkPaint;
        // Height of the dark strip along the bottom edge, clamped to 1..9; e.g. height 64 and
        // stroke 3 give (2 + 3) / 2 = 2.5.
        final float bottomHeight = Math.min(Math.max((height * (1 / 32f) + borderStrokeWidth) / 2f, 1), 9);

        switch (drawState) {
            case 1:
                drawButtonBody(canvas, cornerRadius, bottomHeight, paints.greenPaint, greyPaint);
                drawIcon(canvas, bottomHeight);
                break;
            case 2:
                // Uses the shorter side so the dot scales with the button; e.g. 80 x 60 gives 60,
                // a radius of 3.06 and a centre 8.4 right of and 7.65 below the top-left corner.
                final float heightA = Math.min(height, bounds.width());
                drawButtonBody(canvas, cornerRadius, bottomHeight, paints.redPaint, greyPaint);
                final float defaultY = heightA * 0.051F;
                final float centerX = bounds.left + defaultY * 2.75f;
                final float centerY = bounds.top + defaultY * 2.5f;
                canvas.drawCircle(centerX, centerY, defaultY, paints.blackPaint);
                drawIcon(canvas, bottomHeight);
                break;
            case 4:
                drawButtonBody(canvas, cornerRadius, bottomHeight, paints.bluePaint, greyPaint);
                drawIcon(canvas, bottomHeight);
                break;
            default:
                drawButtonBody(canvas, cornerRadius, bottomHeight, paints.greyPaint, greyPaint);
                drawIcon(canvas, bottomHeight);
                break;
        }
    }

    /**
     * Paints the whole bounds in greyPart, then the upper part over it, shortened by bottomHeight,
     * so a strip of greyPart stays visible along the bottom.
     */
    public void drawButtonBody(final Canvas canvas, final float cornerRadius, final float bottomHeight, final Paint upperPart, final Paint greyPart) {
        tempRect.left = bounds.left;
        tempRect.right = bounds.right;
        tempRect.top = bounds.top;
        tempRect.bottom = bounds.bottom - bottomHeight;
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, greyPart);
        canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, upperPart);
    }

    public void drawIcon(final Canvas canvas, final float nBounds) {
        if (icon == null) return;

        // Square icon side is 7/8 of the smaller of width and the height above the strip; e.g. 60
        // x 64 with a strip of 4 gives 52.5, centred on the full bounds.
        final float targetWidth = Math.min(bounds.width(), bounds.height() - nBounds) * (7 / 8f);

        tempRect.left = (bounds.left + bounds.right - targetWidth) / 2;
        tempRect.top = (bounds.top + bounds.bottom - targetWidth) / 2;
        tempRect.right = tempRect.left + targetWidth;
        tempRect.bottom = tempRect.top + targetWidth;

        // A null source rect scales the whole bitmap into tempRect, and bitmapPaint's colour
        // filter tints it.
        canvas.drawBitmap(icon, null, tempRect, paints.bitmapPaint);
    }

    /**
     * Binds the button to its view and prepares the animator
     */
    public void attach(final InputButtonsViewV3 view) {
        this.view = view;
        // bounds is created here, so setBounds, draw and onAnimationUpdate depend on attach having
        // run.
        bounds = new RectF();
        active = enabled = true;
        // Init animator state
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(this);
        // The button is also the end listener, which is where the move finishes and the word is
        // checked.
        animator.addListener(this);
        animator.setDuration(400 /* ms */);
        animator.setInterpolator(interpolator);
    }

    /**
     * Copies the four fields so bounds keeps its own object, unaffected by later changes to rf.
     */
    public void setBounds(final RectF rf) {
        bounds.left = rf.left;
        bounds.top = rf.top;
        bounds.right = rf.right;
        bounds.bottom = rf.bottom;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // onAnimationEnd also fires when the animator is cancelled; the running flag lets only the
        // first end after startAnimation do any work.
        if (!running)
            return;
        running = false;
        if (correct) {
            setBounds(endBounds);

            final CrosswordController gameState = this.view.game;
            final InputButtonsViewV3 view = gameState.inputButtons;
            final CrosswordPuzzle puzzle = gameState.layout;
            final LetterBuffer slotPool = view.slotPool;
            // The word is checked only when slotPool.count is zero; otherwise the button simply
            // settles in place.
            if (slotPool.count == 0) {
                final char[] word = puzzle.answers[gameState.selectedClue];
                boolean matches = true;
                for (int index = 0; index < word.length; index++) {
                    // Indexes slotPool.data up to the answer length, so data must be a char array
                    // holding at least that many letters.
                    if (((char[]) slotPool.data)[index] != word[index]) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    final Handler handler = gameState.handler;
                    int wordConds = gameState.selectedClue;

                    gameState.markSolved(wordConds);
                    // A word with letters removed earns at most 0.6 instead of 1.0, and wordStates 3 or
                    // more earns 0.1 either way.
                    gameState.solvedCount++;

                    float percentIncome = 0;
                    // Bit selectedClue of removedLettersMask chooses the lower of the two score
                    // tables.
                    if ((gameState.removedLettersMask & (1 << gameState.selectedClue)) != 0) // Было показано
                    {
                        // e.g. a word with letters removed and wordStates 1 earns 0.5; the same
                        // word without removed letters earns 0.9.
                        switch (gameState.wordStates[wordConds]) {
                            case 0:
                                percentIncome = 0.6f;
                                break;
                            case 1:
                                percentIncome = 0.5f;
                                break;
                            case 2:
                                percentIncome = 0.3f;
                                break;
                            default:
                                percentIncome = 0.1f;
                                break;
                        }
                    } else // Не было показано
                    {
                        switch (gameState.wordStates[wordConds]) {
                            case 0:
                                percentIncome = 1.0f;
                                break;
                            case 1:
                                percentIncome = 0.9f;
                                break;
                            case 2:
                                percentIncome = 0.5f;
                                break;
                            default:
                                percentIncome = 0.1f;
                                break;
                        }
                    }
                    // totalCount sums these fractional awards across solved words.
                    gameState.totalCount += percentIncome;

                    // Mark the placed buttons and filled slots as matched
                    for (int row = 0; row < 2; row++) {
                        for (int column = 0; column < 7; column++) {
                            final InputButtonAnimator button = view.cells[row][column];
                            if (button.slot != -1) {
                                button.drawState = 1;
                            }
                        }
                    }
                    for (int index = 0; index < view.slots.length; index++) {
                        final InputButtonAnimator slotButton = view.slots[index];
                        if (slotButton.active) {
                            slotButton.drawState = 1;
                        }
                    }
                    view.invalidate();

                    // Writes the solved word into the crossword and redraws it.
                    gameState.fillWord(wordConds);
                    gameState.crosswordView.invalidate();

                    // One bit per answer; e.g. 5 answers give 0b11111 = 31, and all five bits set
                    // in solvedMask means the puzzle is complete.
                    final int fullPuzzleMask = (1 << puzzle.answers.length) - 1;
                    if ((gameState.solvedMask & fullPuzzleMask) == fullPuzzleMask) {
                        gameState.markNeighbours();
                        // A complete puzzle marks neighbours and runs completionTask after 650 ms;
                        // otherwise a GameTask built from the controller's version and code 1 runs
                        // after 450 ms.
                        handler.postDelayed(gameState.completionTask, 650 /* ms */);
                    } else
                        handler.postDelayed(new GameTask(
                                gameState.version, 1, gameState), 450 /* ms */);
                } else {
                    // Mark the placed buttons and filled slots as mismatched
                    for (int row = 0; row < 2; row++) {
                        for (int column = 0; column < 7; column++) {
                            final InputButtonAnimator button = view.cells[row][column];
                            if (button.slot != -1) {
                                // Only colours change on a mismatch; score, solved state and slot
                                // contents are left as they are.
                                button.drawState = 2;
                            }
                        }
                    }
                    for (int index = 0; index < view.slots.length; index++) {
                        final InputButtonAnimator slotButton = view.slots[index];
                        if (slotButton.active) {
                            slotButton.drawState = 2;
                        }
                    }
                    view.invalidate();
                }
            }
            // Redraws the button's own view after the snap, whether or not a word check ran.
            this.view.invalidate();
        }
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animated value runs from 0 to 1 after the interpolator; each edge is a linear blend,
        // e.g. 0.25 with left edges 0 and 100 gives 25.
        final float fraction = (Float) animation.getAnimatedValue();
        final float couple = 1 - fraction;
        bounds.left = startBounds.left * couple + endBounds.left * fraction;
        bounds.top = startBounds.top * couple + endBounds.top * fraction;
        bounds.right = startBounds.right * couple + endBounds.right * fraction;
        bounds.bottom = startBounds.bottom * couple + endBounds.bottom * fraction;
        view.invalidate();
    }
}
