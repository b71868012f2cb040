/*
 * Draws a two-by-seven grid of letter cells under a row of up to eight input slots, and moves
 * letters between the grid and the slots on touch. Layout runs in onMeasure only when the view
 * size changes. It sizes cells from the width and from the height left around
 * metrics.reservedHeight, then calls layoutButtons to place the slots and their divider lines.
 * When a slot is free, touching an enabled cell writes its letter into the first empty entry of
 * the selection, stores that slot in the cell's selectedIndex and animates the cell onto the slot;
 * touching the cell again reverses this.
 */
package com.solmevel.crossword_bg_krustoslovici.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.hm0;

import core.LetterBitmapCache;
import core.LetterBitmapSource;
import core.PreferenceStore;
import core.SelectedLetters;

import widgets.InputButton;

import model.GameState;

import display.ScreenMetrics;

//! Grid of letter buttons with a row of input slots above it.
public class InputButtonsView extends View implements View.OnTouchListener {
    /**
     * Builds all fourteen cells and eight input buttons up front. Cells get their bounds and
     * background in onMeasure, while buttons start hidden and disabled until setButtonLetter shows
     * them.
     */
    public InputButtonsView(final Context context, final AttributeSet attributes) {
        super(context, attributes);

        this.preferences = PreferenceStore.getInstance(context);
        if (LetterBitmapCache.instance == null) {
            //Shared background bitmaps.
            LetterBitmapCache.instance = new LetterBitmapCache(context);
        }
        // The cache is a static instance, so every view built after the first reuses the same
        // background bitmaps.
        this.bitmapCache = LetterBitmapCache.instance;

        this.metrics = ScreenMetrics.getInstance(context);

        this.linePaint = new Paint();
        this.linePaint.setColor(Color.WHITE);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeCap(Paint.Cap.BUTT);

        //Letter grid.
        //Two rows, seven columns. Initial size of both is fixed.
        for (int i = 0; i < this.cells.length; i++) {
            for (int j = 0; j < this.cells[i].length; j++) {
                this.cells[i][j] = new InputButton();
            }
        }

        //Input buttons.
        for (int i = 0; i < this.buttons.length; i++) {
            //Button position.
            this.buttonRects[i] = new RectF();

            this.buttons[i] = new InputButton();
            // Buttons are attached once here, while grid cells are attached again on each layout
            // in onMeasure.
            this.buttons[i].attach(this);
            this.buttons[i].visible = false;
            this.buttons[i].enabled = false;
            this.buttons[i].background = this.bitmapCache.buttonBackground;
        }

        // The view is its own touch listener, and onTouch consumes every event.
        this.setOnTouchListener(this);
    }

    //! Initializes layout size.
    @Override
    public final void onMeasure(final int widthSpec, final int heightSpec) {
        final int width = MeasureSpec.getSize(widthSpec);
        final int height = MeasureSpec.getSize(heightSpec);
        // viewWidth and viewHeight start at -1, so the first measure always lays out; later
        // measures with an unchanged size skip layout and only report the dimensions.
        if (this.viewWidth != width || this.viewHeight != height) { //On dimensions changed.
            this.viewWidth = width;
            this.viewHeight = height;

            // A new letter source is taken on each size change. Bitmaps are fetched from it below
            // only for cells and buttons that show a letter but have no bitmap yet.
            this.letterSource = hm0.a(1, width, this.preferences, -1);

            //Stroke (divider line) width and input button inset.
            this.strokeWidth = (int) (this.metrics.density * 4.5f);
            this.verticalInset = this.metrics.density * 0.6f;
            this.linePaint.setStrokeWidth(this.strokeWidth);

            //Layout limits.
            float limitHeightBelow = this.viewHeight - this.strokeWidth - this.metrics.reservedHeight;
            // The space above gets the reserved height minus at most two density-scaled pixels,
            // and never drops below zero.
            float limitHeightAbove = this.metrics.reservedHeight - Math.min(this.metrics.reservedHeight, this.metrics.density * 2.0f);
            final float availableHeight = limitHeightBelow + limitHeightAbove;
            // limitWidth is the base unit for all sizes below, the smaller of width/27.9 and
            // height/13.9. For example, a width of 1116 and an available height of 600 give
            // min(40, 43.2) = 40.
            final float limitWidth = Math.min(this.viewWidth / 27.90f, availableHeight / 13.90f);
            final float limitHalfHeight = Math.min(availableHeight, 13.90f * limitWidth);
            // When the board needs more than the height below, the shortfall is taken from the
            // space above, so the two still add up to availableHeight.
            if (limitHalfHeight > limitHeightBelow) {
                //Adjust available height.
                limitHeightAbove -= limitHalfHeight - limitHeightBelow;
                limitHeightBelow = limitHalfHeight;
            }

            //Cell size (base, additionally adjusted below) and spacing.
            final float cellHeight = 3.0f * limitWidth;
            final float spacing = limitWidth * 0.65f;
            // Seven cells, six gaps and one extra cell width; with limitWidth 40 this is 7*120 +
            // 6*26 + 120 = 1116.
            final float totalWidth = 7.0f * cellHeight + 6.0f * spacing + cellHeight;
            //Horizontal spacing grows with spare width, rows keep the base spacing.
            float columnSpacing = spacing;
            if (this.viewWidth > totalWidth) {
                // Extra spacing per gap is capped at half the base spacing. With spacing 26 and a
                // view 1200 wide, the spare 84 gives 14 per gap, which is capped to 13, so columns
                // sit 39 apart.
                columnSpacing += Math.min(spacing / 2.0f, (this.viewWidth - totalWidth) / 6.0f);
            }

            //Letter grid position.
            final float buttonSpace = 3.0f * cellHeight + limitWidth + spacing;
            final float offsetPlayer = (limitHeightBelow - buttonSpace) * 0.6f;
            // Sixty percent of the height left under buttonSpace is offsetPlayer. If that is
            // larger than one cell, the gap under the grid is half the remainder; otherwise it is
            // the other 40 percent. With 100 left and cells of 120, offsetPlayer is 60, so the gap
            // is 40.
            final float buttonSpaceBottom = offsetPlayer > cellHeight ? (limitHeightBelow - buttonSpace) / 2.0f : (limitHeightBelow - buttonSpace) - offsetPlayer;
            // Centres the seven columns horizontally, using the widened column spacing.
            final float offsetStartX = (this.viewWidth - 7.0f * cellHeight - 6.0f * columnSpacing) / 2.0f;
            final float offsetStartY = limitWidth + cellHeight + buttonSpaceBottom + this.strokeWidth + limitHeightAbove;
            //Letter grid cells.

            for (int i = 0; i < this.cells.length; i++) {
                for (int j = 0; j < this.cells[i].length; j++) {
                    this.cells[i][j].attach(this);
                    this.cells[i][j].background = this.bitmapCache.cellBackground;
                    //Row i, column j.
                    final float x = offsetStartX + (j * (cellHeight + columnSpacing));
                    // Rows use the base spacing, while columns use the widened one.
                    final float y = offsetStartY + (i * (cellHeight + spacing));
                    //Layout area.
                    this.cellRects[i][j] = new RectF(x, y, x + cellHeight, y + cellHeight);

                    this.cells[i][j].setBounds(this.cellRects[i][j]);
                }
            }
            // layoutButtons reads cellSize and cellSpacing. cellSize may shrink below, which
            // affects only the input slots, not the grid rectangles set above.
            this.cellSize = cellHeight;
            this.cellSpacing = columnSpacing;
            // Places the slot row one unit down, plus 60 percent of the space above.
            this.boardTop = limitWidth + 0.6f * limitHeightAbove;

            if (this.gameState != null && this.gameState.settings.largeCells) {
                final float availableWidth = this.viewWidth - 7.85f * this.cellSpacing;
                // With largeCells set, eight slots must fit in the width left after 7.85 spacings.
                // For example, width 1200 and spacing 39 leave 893.85, so a cell of 120 (960 for
                // eight) shrinks to about 111.7.
                if (8.0f * this.cellSize > availableWidth) { //Shrink so that eight input buttons fit.
                    this.cellSize = (this.cellSize * (((float) availableWidth) / (8.0f * this.cellSize)));
                }
            }

            for (int i = 0; i < this.cells.length; i++) {
                for (int j = 0; j < this.cells[i].length; j++) {
                    // Hidden cells count as empty, so only visible letters get a bitmap. Bitmaps
                    // that already exist are kept, not refetched from the new source.
                    final char c = (this.cells[i][j].visible) ? this.cells[i][j].letter : '\0';
                    if (c != '\0' && this.cells[i][j].letterBitmap == null) {
                        this.cells[i][j].letter = c;
                        this.cells[i][j].letterBitmap = this.letterSource.getBitmap(c);
                    }
                }
            }

            //Lay out input buttons and dividers.
            this.layoutButtons(this.buttonCount);

            // Slots are laid out again for the current buttonCount before visible buttons take
            // their new rectangles. Hidden buttons keep their old bounds until setButtonLetter.
            for (int i = 0; i < this.buttons.length; i++) {
                final char c = (this.buttons[i].visible) ? this.buttons[i].letter : '\0';
                if (c != '\0') {
                    if (this.buttons[i].letterBitmap == null) {
                        this.buttons[i].letter = c;
                        this.buttons[i].letterBitmap = this.letterSource.getBitmap(c);
                    }
                    this.buttons[i].setBounds(this.buttonRects[i]);
                }
            }

            this.invalidate();
        }
        // The full given size is always reported, whether or not layout ran.
        this.setMeasuredDimension(width, height);
    }

    //! Positions the given number of input buttons and their divider lines.
    public final void layoutButtons(final int count) {
        // count must be at most eight, the size of buttonRects and of the 32-entry lineCoords. A
        // count of zero is stored but leaves the old rectangles and lines as they were.
        this.buttonCount = count;
        if (count > 0) {
            final float rowWidth = (count - 1) * this.cellSpacing + count * this.cellSize;
            // Centres the row. With viewWidth 400, cellSize 60, cellSpacing 20 and count 3,
            // rowWidth is 2*20 + 3*60 = 220 and startX is 90, so slots begin at 90, 170 and 250.
            final float startX = (this.viewWidth - rowWidth) / 2.0f;
            //Divider lines sit right below the input buttons.
            final float lineY = this.strokeWidth / 2.0f + (this.boardTop + this.cellSize);
            for (int i = 0; i < this.buttonCount; i++) {
                // Each divider takes four floats (x1, y1, x2, y2), the layout canvas.drawLines
                // expects, and spans the same horizontal extent as its slot.
                final int offset = i * 4;
                this.lineCoords[offset] = (this.cellSpacing + this.cellSize) * i + startX;
                this.lineCoords[offset + 1] = lineY;
                this.lineCoords[offset + 2] = this.lineCoords[offset] + this.cellSize;
                this.lineCoords[offset + 3] = lineY;
            }
            for (int i = 0; i < this.buttonCount; i++) {
                final RectF rect = this.buttonRects[i];
                // Slots are moved down by verticalInset and keep a height of cellSize.
                rect.top = this.boardTop + this.verticalInset;
                rect.bottom = this.boardTop + this.cellSize + this.verticalInset;
                rect.left = (this.cellSpacing + this.cellSize) * i + startX;
                rect.right = rect.left + this.cellSize;
            }
        }
    }

    /**
     * Draws dividers, then visible input buttons, then visible cells, so a cell animating onto a
     * slot is painted over it. Each item draws its background and then its letter bitmap into the
     * same bounds, and skips either one when it is null.
     */
    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        //Dividers.
        if (this.buttonCount > 0) {
            // Only the first buttonCount dividers are drawn, which is buttonCount * 4 floats.
            canvas.drawLines(this.lineCoords, 0, this.buttonCount * 4, this.linePaint);
        }

        //Input buttons.
        for (int i = 0; i < this.buttons.length; i++) {
            if (this.buttons[i].visible) {
                if (this.buttons[i].background != null) {
                    canvas.drawBitmap(this.buttons[i].background, null, this.buttons[i].bounds, null);
                }
                if (this.buttons[i].letterBitmap != null) {
                    canvas.drawBitmap(this.buttons[i].letterBitmap, null, this.buttons[i].bounds, null);
                }
            }
        }

        //Letter grid.
        for (int i = 0; i < this.cells.length; i++) {
            for (int j = 0; j < this.cells[i].length; j++) {
                if (this.cells[i][j].visible) {
                    if (this.cells[i][j].background != null) {
                        canvas.drawBitmap(this.cells[i][j].background, null, this.cells[i][j].bounds, null);
                    }
                    if (this.cells[i][j].letterBitmap != null) {
                        canvas.drawBitmap(this.cells[i][j].letterBitmap, null, this.cells[i][j].bounds, null);
                    }
                }
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN and returns true for every event. It toggles the first enabled,
     * non-animating cell whose bounds contain the touch point.
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //Check if we can select the letter.
            final float x = event.getX();
            final float y = event.getY();
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 7; j++) {
                    // Disabled cells, including those hidden with '@', never match a touch.
                    boolean contains = this.cells[i][j].enabled && this.cells[i][j].bounds.contains(x, y);
                    if (contains && !this.cells[i][j].animating) {
                        if (this.cells[i][j].selectedIndex == -1) {
                            //Only if there is a free input slot.
                            if (this.selection.freeSlots != 0) {
                                //Select index of first unused slot.
                                for (int k = 0; ; k++) {
                                    // The search has no upper bound. It relies on freeSlots
                                    // equalling the number of '\0' entries in selection.letters,
                                    // so a nonzero count means an empty slot exists.
                                    if (this.selection.letters[k] == '\0') {
                                        // Slots fill from the lowest free index, so a gap left by
                                        // removing a middle letter is filled first by the next
                                        // pick.
                                        this.selection.letters[k] = (this.cells[i][j].visible) ? this.cells[i][j].letter : '\0';
                                        this.selection.freeSlots--;
                                        this.cells[i][j].selectedIndex = k;

                                        // Passing true animates from the cell to slot k; the
                                        // deselect branch below passes false for the reverse path.
                                        this.cells[i][j].animate(this.cellRects[i][j], this.buttonRects[k], true);
                                        break;
                                    }
                                }
                            }
                        } else { //Already selected. On click, deselect.
                            // When every slot was full, default backgrounds are restored before a
                            // slot is freed.
                            if (this.selection.freeSlots == 0) {
                                this.applyBackgrounds();
                            }
                            final int k = this.cells[i][j].selectedIndex;
                            this.selection.letters[k] = '\0';
                            this.selection.freeSlots++;
                            this.cells[i][j].selectedIndex = -1;

                            this.cells[i][j].animate(this.buttonRects[k], this.cellRects[i][j], false);
                        }
                        // Returns after the first handled cell, so one touch changes at most one
                        // cell.
                        return true;
                    }
                }
            }
        }
        return true;
    }

    //! Returns all selected letters to the grid, finishing running animations.
    //! Restores default button backgrounds.
    public final void clearSelection() {
        this.applyBackgrounds();

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 7; j++) {
                // A running animation is ended by snapping the cell to its target bounds and
                // cancelling the animator. A selected cell is then snapped back to its grid
                // rectangle below in either case.
                if (this.cells[i][j].animating) {
                    this.cells[i][j].animating = false;
                    this.cells[i][j].setBounds(this.cells[i][j].targetBounds);
                    this.cells[i][j].animator.cancel();
                    this.cells[i][j].owner.invalidate();
                }
                //Return selected letter to its cell.
                //Rect set in onMeasure().
                if (this.cells[i][j].selectedIndex != -1) {
                    this.cells[i][j].setBounds(this.cellRects[i][j]);
                    final int k = this.cells[i][j].selectedIndex;
                    this.selection.letters[k] = '\0';
                    this.selection.freeSlots++; //Slot freed.
                    this.cells[i][j].selectedIndex = -1;
                }
            }
        }
    }

    /**
     * Resets all fourteen cells and eight buttons to the shared cache bitmaps. It is called on a
     * deselect from a full row and by clearSelection.
     */
    public final void applyBackgrounds() { //Restore default button backgrounds.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 7; j++) {
                this.cells[i][j].background = this.bitmapCache.cellBackground;
            }
        }

        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i].background = this.bitmapCache.buttonBackground;
        }
    }

    /**
     * index must be below eight. Before the first layout there is no letter source, so the bitmap
     * stays null; onMeasure later fills it for visible buttons, so letters set early still appear.
     */
    public final void setButtonLetter(final char letter, final int index) { //Shows a letter on the input button at the given index.
        if (this.letterSource != null) {
            this.buttons[index].letter = letter;
            this.buttons[index].letterBitmap = this.letterSource.getBitmap(letter);
        } else {
            this.buttons[index].letter = letter;
            this.buttons[index].letterBitmap = null;
        }
        this.buttons[index].setBounds(this.buttonRects[index]);
        this.buttons[index].visible = true;
    }

    //! Set letters in the letter grid.
    //! '@' hides a cell, '\0' leaves its state unchanged.
    public final void setBoardLetters(final char[] crosswordLetters) {
        // crosswordLetters is read row by row as i * 7 + j and must hold at least fourteen
        // entries; for example, index 9 is row 1, column 2. Letter and bitmap are overwritten for
        // every cell, including '\0' ones.
        if (this.letterSource != null) {
            for (int i = 0; i < this.cells.length; i++) {
                for (int j = 0; j < this.cells[i].length; j++) {
                    final char c = crosswordLetters[i * 7 + j];
                    this.cells[i][j].letter = c;
                    this.cells[i][j].letterBitmap = this.letterSource.getBitmap(c);
                    if (this.cells[i][j].letter != '\0') {
                        if (this.cells[i][j].letter == '@') {
                            this.cells[i][j].visible = false;
                            this.cells[i][j].enabled = false;
                        } else {
                            this.cells[i][j].visible = true;
                            this.cells[i][j].enabled = true;
                        }
                    }
                }
            }
        } else {
            // Before the first layout there is no letter source, so only letters and flags are set
            // here; onMeasure adds bitmaps for visible cells later.
            for (int i = 0; i < this.cells.length; i++) {
                for (int j = 0; j < this.cells[i].length; j++) {
                    final char c = crosswordLetters[i * 7 + j];
                    this.cells[i][j].letter = c;
                    this.cells[i][j].letterBitmap = null;
                    if (this.cells[i][j].letter != '\0') {
                        if (this.cells[i][j].letter == '@') {
                            this.cells[i][j].visible = false;
                            this.cells[i][j].enabled = false;
                        } else {
                            this.cells[i][j].visible = true;
                            this.cells[i][j].enabled = true;
                        }
                    }
                }
            }
        }
    }

    //! Preferences.
    public PreferenceStore preferences;
    //! Cached bitmaps.
    public LetterBitmapCache bitmapCache;
    //! Scaled bitmaps.
    public LetterBitmapSource letterSource;

    //! App state.
    public GameState gameState;

    //! Screen measurements.
    public ScreenMetrics metrics;

    //! View size.
    public int viewWidth = -1;
    /**
     * Both start at -1, so the first onMeasure never matches them and always lays out.
     */
    public int viewHeight = -1;

    //! Letter grid row and column counts.
    private static final int N = 2;
    private static final int M = 7;

    //! Letter grid cell layout.
    //! There are 2 rows and 7 columns.
    //! Maximum number of cells is constant.
    public final RectF[][] cellRects = new RectF[N][M];
    //! Letter grid cell objects.
    public final InputButton[][] cells = new InputButton[N][M];
    /**
     * Side length shared by grid cells and input slots. It may be reduced for largeCells after the
     * grid is placed.
     */
    public float cellSize;
    /**
     * Column gap, widened from the base spacing when the width allows.
     */
    public float cellSpacing;

    //! Input button rectangles.
    public final RectF[] buttonRects = new RectF[8];
    //! Input button objects.
    public final InputButton[] buttons = new InputButton[8];

    //! Number of laid out input buttons.
    public int buttonCount = 0;

    //! Y offset (top) of the input button row.
    public float boardTop;

    /**
     * Divider endpoints, four floats for each of the eight input buttons.
     */
    public final float[] lineCoords = new float[32];
    //! Divider line width.
    public int strokeWidth;
    //! Vertical inset of the input buttons.
    public float verticalInset;

    //! Divider line paint.
    public Paint linePaint;

    //! Selected (pending player action) letter input status.
    public final SelectedLetters selection = new SelectedLetters();
}
