/*
 * Draws and drives a crossword letter picker: fourteen letter buttons in two rows of seven, below
 * a row of up to eight answer slots. Each button is an InputButtonAnimator holding its letter,
 * glyph bitmap, bounds and draw state. onMeasure derives every size from the view size, places the
 * buttons and calls layoutSlots, which places the slots and the grid segments under them. onDraw
 * paints those segments, the active slots, dark cell backgrounds and then the buttons. A tap moves
 * a letter button into the first free slot or back to its cell, with slotPool recording which
 * slots are taken; clearCells and setSlotLetter change that state from outside.
 */
package com.solmevel.crossword_bg_krustoslovici.Views;

import letters.LetterBuffer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ads.AdsState;

import app.model.InputButtonAnimator;
import app.model.PaintSet;

import glyphs.GlyphBitmaps;

import app.crossword.play.CrosswordController;

import app.layout.LayoutMetrics;

import app.font.FontCache;

public class InputButtonsViewV3 extends View implements View.OnTouchListener {
    // Auxiliary info
    public int viewWidth = -1;
    /**
     * Both stay -1 until the first onMeasure, so the first measure always differs from them and
     * computes the whole layout.
     */
    public int viewHeight = -1;

    // Number of visible slots
    public int count;

    // Game data
    public final FontCache fonts;
    /**
     * Supplies the density behind every size and is passed to the PaintSet shared by the buttons.
     */
    public final LayoutMetrics metrics;
    /**
     * Read only in onMeasure, where a layout with an eight-letter word shrinks the slot size;
     * while null that step is skipped.
     */
    public CrosswordController game;
    /**
     * Replaced on each size change in onMeasure; while null, fillCells and setSlotLetter store
     * letters without bitmaps.
     */
    public GlyphBitmaps glyphProvider;

    // Layout dimensions
    public float buttonWidth;
    public float buttonHeight;
    /**
     * Holds the height of the band above the slots (verticalSize in onMeasure), which layoutSlots
     * uses for the slot top; the spacing between the two cell rows is a separate local in
     * onMeasure.
     */
    public float verticalGap;
    public float horizontalGap;
    public float topOffset;
    /**
     * Stroke width of the grid segments, also added into the offset of the cell rows.
     */
    public int borderWidth;

    // Grid lines
    public final float[] gridLines = new float[32];
    public final Paint gridPaint;

    // Main buttons (two rows of 7)
    public final RectF[][] cellRects = new RectF[2][7];
    /**
     * A button not in a slot sits at the cellRects entry with the same row and column; those
     * rectangles are created only in onMeasure, so they are null before the first measure.
     */
    public final InputButtonAnimator[][] cells = new InputButtonAnimator[2][7];

    // Slot buttons
    public final RectF[] slotRects = new RectF[8];
    /**
     * Slots are drawn only while active; the slotRects entry with the same index is their target
     * position, computed by layoutSlots.
     */
    public final InputButtonAnimator[] slots = new InputButtonAnimator[8];
    /**
     * Its data is treated as a char array in which '\0' marks a free slot, and count as the number
     * of free slots: a tap decrements it when filling an entry, and a tap back or clearCells
     * increments it when clearing one.
     */
    public final LetterBuffer slotPool = new LetterBuffer(1, (byte) 0);

    // Animated paints
    public PaintSet drawer;
    /**
     * Created on the first onDraw and reused afterwards.
     */
    public Paint fillPaint;

    public InputButtonsViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Context-dependent data
        fonts = FontCache.get(context);

        // Layout and paint
        metrics = LayoutMetrics.getInstance(context);
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#DDDDDD"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeCap(Paint.Cap.BUTT);

        // Candidate letter buttons
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                // One PaintSet is created on first use and shared by all fourteen buttons and
                // eight slots.
                if (drawer == null) {drawer = new PaintSet(metrics);}

                // Cells are not attached here; onMeasure attaches them when it lays them out.
                cells[r][c] = new InputButtonAnimator(drawer);
            }
        }

        // Slot holding selected letters
        for (int i = 0; i < slotRects.length; i++) {
            slotRects[i] = new RectF();
            if (drawer == null) {drawer = new PaintSet(metrics);}

            slots[i] = new InputButtonAnimator(drawer);
            slots[i].attach(this);
            // Slots start hidden and untappable; setSlotLetter makes one active, and onTouch tests
            // only cells, never slots.
            slots[i].enabled = false;
            slots[i].active = false;
            slots[i].drawState = 4;
        }

        this.setOnTouchListener(this);
        fillPaint = null;
        // The field is used only while building the animators above.
        drawer = null;
    }


    /**
     * Returns every letter to its cell and frees its slot entry. A move still running is first cut
     * to its end bounds; then any cell still holding a slot index is put back at its cell
     * rectangle, and that slot entry is cleared and counted free again.
     */
    public final void clearCells() {
        resetStates();

        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < cells[row].length; col++) {
                // Stop a running animation
                if (cells[row][col].running) {
                    cells[row][col].running = false;
                    cells[row][col].setBounds(cells[row][col].endBounds);
                    cells[row][col].animator.cancel();
                    cells[row][col].view.invalidate();
                }

                // Move a letter in a slot back to its cell and free the slot
                if (cells[row][col].slot != -1) {
                    cells[row][col].setBounds(cellRects[row][col]);
                    ((char[]) slotPool.data)[cells[row][col].slot] = '\0';
                    slotPool.count++;
                    cells[row][col].slot = -1;
                }
            }
        }
    }
    /** Ends every running move at once, without its word check, and clears the green and red states. */
    public final void stopAnimations() {
        resetStates();
        for (InputButtonAnimator[] row : cells) {
            for (InputButtonAnimator cell : row) {
                if (cell.running) {
                    cell.running = false;
                    // Slot indices and the pool are left as they are, so each letter stays where
                    // its move would have ended.
                    cell.setBounds(cell.endBounds);
                    cell.animator.cancel();
                }
            }
        }
    }

    /**
     * The ready values are 3 for cells and 4 for slots, the same values the constructor and
     * onMeasure assign.
     */
    public final void resetStates() {
        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < cells[row].length; col++) {
                // Set ready state
                cells[row][col].drawState = 3;
            }
        }

        for (int index = 0; index < slots.length; index++) {
            // Reset slot draw state
            slots[index].drawState = 4;
        }
    }
    /**
     * Shows a letter in slot fixIndex without touching slotPool or any cell; fixIndex must be 0 to
     * 7, as there are eight slots.
     */
    public final void setSlotLetter(char sourceChar, int fixIndex) {
        if (glyphProvider != null) {
            // Set letter and bitmap
            slots[fixIndex].letter = sourceChar;
            slots[fixIndex].icon = glyphProvider.getBitmap(sourceChar, true);
        } else {
            // Set letter
            slots[fixIndex].letter = sourceChar;
            slots[fixIndex].icon = null;
        }

        // Set single slot bounds
        slots[fixIndex].setBounds(slotRects[fixIndex]);
        slots[fixIndex].active = true;
    }
    /**
     * Reads layout row by row, so the cell at row 1, column 2 reads index 9 and the array needs at
     * least 14 entries. A '@' disables a cell, any other non-zero char enables it, and '\0' leaves
     * its active and enabled flags as they were.
     */
    public final void fillCells(char[] layout) {
        if (glyphProvider != null) {
            for (int row = 0; row < cells.length; row++) {
                for (int col = 0; col < cells[row].length; col++) {
                    // Set letter and bitmap
                    char cellChar = layout[row * 7 + col];
                    cells[row][col].letter = cellChar;
                    // A bitmap is requested for every char, including '@' and '\0'.
                    cells[row][col].icon = glyphProvider.getBitmap(cellChar, true);

                    // Set button states
                    if (cells[row][col].letter != '\0') {
                        if (cells[row][col].letter != '@') {

                            // Button activated
                            cells[row][col].active = true;
                            cells[row][col].enabled = true;
                        } else {
                            // Empty button
                            cells[row][col].active = false;
                            cells[row][col].enabled = false;
                        }
                    }
                }
            }
        } else {
            // Same steps as the branch above but without bitmaps, used while glyphProvider is
            // null.
            for (int row = 0; row < cells.length; row++) {
                for (int col = 0; col < cells[row].length; col++) {
                    // Set letter
                    char cellChar = layout[row * 7 + col];
                    cells[row][col].letter = cellChar;
                    cells[row][col].icon = null;

                    // Set button states
                    if (cells[row][col].letter != '\0') {
                        if (cells[row][col].letter != '@') {

                            // Button activated
                            cells[row][col].active = true;
                            cells[row][col].enabled = true;
                        } else {
                            // Empty button
                            cells[row][col].active = false;
                            cells[row][col].enabled = false;
                        }
                    }
                }
            }
        }
    }
    /**
     * Stores slotCount even when it is zero or negative, and onDraw then skips the grid; count
     * must not exceed 8, since gridLines holds eight segments and slotRects eight rectangles.
     */
    public final void layoutSlots(int slotCount) {
        // Count is needed for grid and slot layout
        count = slotCount;

        // Calculate grid lines and slot rectangles
        float scaledWidth;
        float startX;
        float slotY;
        float halfStroke;

        if (count <= 0) {return;}
        scaledWidth = buttonWidth + horizontalGap;
        slotY = verticalGap + topOffset;
        // Centers count slots and their count-1 gaps: with viewWidth 1000, buttonWidth 100,
        // horizontalGap 10 and count 5 the row is 540 wide and starts at 230, so slot 2 spans 450
        // to 550.
        startX = (viewWidth - (buttonWidth * count + horizontalGap * (count - 1))) / 2;

        // Position the grid lines under the slots
        halfStroke = (verticalGap + buttonHeight) + (borderWidth / 2f);
        for (int i = 0; i < count; i++) {
            gridLines[i * 4] = i * scaledWidth + startX;
            gridLines[i * 4 + 1] = halfStroke;
            gridLines[i * 4 + 2] = gridLines[i * 4] + buttonWidth;
            gridLines[i * 4 + 3] = halfStroke;
        }

        // Position the slots
        for (int i = 0; i < count; i++) {
            slotRects[i].top = slotY;
            slotRects[i].bottom = slotY + buttonHeight;
            slotRects[i].left = i * scaledWidth + startX;
            slotRects[i].right = slotRects[i].left + buttonWidth;
        }
    }


    // Visuals
    @Override
    public final void onDraw(Canvas canvas) {
        // The paint order sets the stacking: grid segments, active slots, dark cell backgrounds,
        // then every letter button, so a moving button is drawn over the backgrounds it crosses.
        // drawLines takes count*4 floats, one segment per slot.
        super.onDraw(canvas);

        // Grid
        if (count > 0) {canvas.drawLines(gridLines, 0, count * 4, gridPaint);}

        // Slots
        for (InputButtonAnimator button : slots) {
            // Draw button and letter
            if (button.active) {button.draw(canvas);}
        }

        // Draw
        if (cellRects != null) {
            // Draw cell rects
            float cornerRadius = cellRects[0][0].height() * 0.1f;

            // Set colors
            if (fillPaint == null) {
                // The corner radius is 10% of the first cell's height and is applied to every cell
                // background.
                fillPaint = new Paint();
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setAntiAlias(true);
                fillPaint.setColor(Color.parseColor("#383734"));
            }

            // Draw
            for (RectF[] rectangles : cellRects) {
                for (RectF rectangle : rectangles) {
                    canvas.drawRoundRect(rectangle, cornerRadius, cornerRadius, fillPaint);
                }
            }
        }

        // Letter buttons
        for (InputButtonAnimator[] children : cells) for (InputButtonAnimator child : children) {child.draw(canvas);}
    }

    /**
     * Recomputes the whole layout only when the given size changes; the spec sizes are used as
     * they are, whatever their mode, and are always reported back as the measured size.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;

            // Glyph source and stroke sizes
            glyphProvider = AdsState.createGlyphBitmaps(1, width, fonts, Color.WHITE);
            // A new glyph source is made for this width, and the stroke and top offset scale with
            // density.
            borderWidth  = (int) (4.5f * metrics.density);
            topOffset   = 0.9f * metrics.density;

            gridPaint.setStrokeWidth(borderWidth);

            // Calculate
            float usableHeight = viewHeight - borderWidth;
            float usableWidth = viewWidth;
            float scale = metrics.density;
            float buttonMinWidth = 5f * scale;

            // Normalized values
            float slotDesiredWidth = usableWidth / 8.679999f;
            // For a 1080 px wide view, slotDesiredWidth is about 124.4 and horizontalSpace is
            // (1080 - 871) / 1.68, also about 124.4, giving a gap of about 16.2.
            float horizontalSpace  = (usableWidth - 7f * slotDesiredWidth) / 1.68f;
            float horizontalGap    = 0.13f * horizontalSpace;

            // Dimensions
            float slotDesiredHeight = usableHeight / 4.33f;
            float verticalGap = slotDesiredHeight * 0.13f;

            // If insufficient gap size
            if (horizontalGap < buttonMinWidth) {
                // When a gap falls under 5 dp, the gap is pinned at 5 dp and the button size is
                // recomputed from the space left.
                slotDesiredWidth   = (usableWidth - 6f * buttonMinWidth) / 7.9f;
                horizontalGap      = buttonMinWidth;
            }
            if (verticalGap < buttonMinWidth) {
                slotDesiredHeight   = (usableHeight - buttonMinWidth) / 4.2000003f;
                verticalGap      = buttonMinWidth;
            }
            // These start as fractions of the button height; verticalSize becomes the band above
            // the slots and, together with verticalPadding, pushes the cell rows down.
            float verticalSize = slotDesiredHeight * 0.2f;
            float verticalPadding = slotDesiredHeight * 0.4f;
            float layoutHeight = slotDesiredHeight * 0.6f;

            // Compare
            float minSize = Math.min(slotDesiredWidth, slotDesiredHeight);
            // Only buttons whose width and height differ by more than 10% of the smaller are
            // reshaped: a tall one is capped at 1.3 times its width, a wide one at 1.9 times its
            // height.
            if (Math.abs(slotDesiredWidth - slotDesiredHeight) > 0.1f * minSize) {
                if (slotDesiredHeight > slotDesiredWidth) {
                    // Height permitting, fill down
                    slotDesiredHeight = Math.min(slotDesiredHeight, 1.3f * slotDesiredWidth);

                    // Height left after three button heights and the other bands; 38% of it, never
                    // less than zero, is added to both verticalSize and verticalPadding, moving
                    // the slots and the cells down.
                    float unallocatedHeightInMain = usableHeight - 3f * slotDesiredHeight - verticalGap - verticalSize - verticalPadding - layoutHeight;
                    float fillDownFraction = 0.38f;
                    float fill = fillDownFraction * Math.max(0, unallocatedHeightInMain);

                    // Reallocate free space to larger dimensions
                    verticalSize    = verticalSize + fill;
                    verticalPadding = verticalPadding + fill;
                } else {
                    // Width permitting, fill right
                    if (viewWidth < 550f * scale) {
                        // Small
                        slotDesiredHeight = usableHeight / 3.9299998f;
                        // On views narrower than 550 dp the height is recomputed with a smaller
                        // divisor, so buttons grow taller, and the bands above use smaller
                        // fractions.
                        verticalGap       = slotDesiredHeight * 0.13f;

                        if (verticalGap < buttonMinWidth) {
                            slotDesiredHeight   = (usableHeight - buttonMinWidth) / 3.7999997f;
                            verticalGap      = buttonMinWidth;
                        }

                        verticalSize = slotDesiredHeight * 0.1f;
                        verticalPadding = slotDesiredHeight * 0.35f;
                    }

                    // Constant height with stretched width
                    slotDesiredWidth = Math.min(slotDesiredWidth, 1.9f * slotDesiredHeight);
                }
            }

            // Dimensions
            this.buttonWidth = slotDesiredWidth;
            this.buttonHeight = slotDesiredHeight;
            // The field verticalGap takes verticalSize; the local verticalGap is used below only
            // as the spacing between the two rows.
            this.verticalGap = verticalSize;
            this.horizontalGap = horizontalGap;

            // Layout
            float offsetY = verticalSize + verticalPadding + slotDesiredHeight + borderWidth;
            // offsetY puts the first row below the top band, the padding, one button height and
            // the border; offsetX centers seven buttons and six gaps.
            float offsetX = (viewWidth - 7f * slotDesiredWidth - 6f * horizontalGap) / 2f;

            for (int row = 0; row < cells.length; row++) {
                for (int col = 0; col < cells[row].length; col++) {
                    // Letter cell
                    cells[row][col].attach(this);
                    // Every cell is reattached, set ready and moved to its rectangle, including
                    // cells whose letter sits in a slot.
                    cells[row][col].drawState = 3;

                    // X
                    float x = offsetX + (slotDesiredWidth + horizontalGap) * col;
                    float x2 = x + slotDesiredWidth;

                    // Y
                    float y = offsetY + (slotDesiredHeight + verticalGap) * row;
                    float y2 = y + slotDesiredHeight;

                    cellRects[row][col] = new RectF(x, y, x2, y2);
                    cells[row][col].setBounds(cellRects[row][col]);
                }
            }

            // Manipulate size to fit hints
            if (game != null) if (game.layout.hasEightLetterWord) {
                // Only the slot size shrinks here, because the cells are already placed and
                // buttonWidth and buttonHeight now feed just layoutSlots. With viewWidth 1080 and
                // a gap of 16.2, eight slots of 124.4 need about 995 but about 953 is available,
                // so both scale by about 0.96.
                int animSize = 8;

                // Width available for eight slot buttons
                float desiredWidth = viewWidth - horizontalGap * 7.85f;
                float reservedSpace = slotDesiredWidth * animSize;
                if (reservedSpace > desiredWidth) {
                    // Shrink
                    float ratio = desiredWidth / reservedSpace;
                    buttonWidth    *= ratio;
                    buttonHeight   *= ratio;
                }
            }

            // Load missing glyphs of the letter cells
            for (InputButtonAnimator[] cells : cells) for (InputButtonAnimator cell : cells) {
                // Only active buttons with a letter and no bitmap get one from the new glyph
                // source; existing bitmaps are kept.
                char letter = cell.active ? cell.letter : '\0';

                // Button pre-draw
                if (letter != '\0') {
                    if (cell.icon == null) {
                        cell.letter = letter;
                        cell.icon = glyphProvider.getBitmap(letter, true);
                    }
                }
            }

            // Lay out the slots
            layoutSlots(count);

            // Restore slot glyphs and bounds
            for(int index = 0; index < slots.length; index++) {
                // Active slots get any missing bitmap and are moved to their rectangles,
                // recomputed for the new size.
                char letter = slots[index].active ? slots[index].letter : '\0';

                // Button pre-draw
                if (letter != '\0') {
                    if (slots[index].icon == null) {
                        slots[index].letter = letter;
                        slots[index].icon = glyphProvider.getBitmap(letter, true);
                    }

                    // Set state
                    slots[index].setBounds(slotRects[index]);
                }
            }

            // Draw
            invalidate();
        }

        // Define the size
        setMeasuredDimension(width, height);
    }



    /**
     * Acts only on ACTION_DOWN and returns true for every event, so the view consumes the whole
     * gesture. The first enabled cell under the finger is toggled between its cell and a slot; a
     * button still moving ignores the tap.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Tap detection
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            float touchY = event.getY();

            // Letter buttons
            for (int row = 0; row < cells.length; row++) {
                for (int col = 0; col < cells[row].length; col++) {
                    // Check whether touched
                    if (cells[row][col].enabled && cells[row][col].bounds.contains(touchX, touchY)) {
                        if (!cells[row][col].running) {

                            // Letter is not in a slot yet: move it into a free one
                            if (cells[row][col].slot == -1) {
                                // There was no slot, add one if you can
                                if (slotPool.count == 0) {return true;}

                                // Peek slot index
                                int slotIndex = -1;
                                // The first entry holding '\0' is taken, so slots fill from index
                                // 0, the leftmost, and a freed slot is reused before later ones.
                                for (int slot = 0; slot < ((char[]) slotPool.data).length; slot++) {
                                    if (((char[]) slotPool.data)[slot] == '\0') {
                                        slotIndex = slot;
                                        break;
                                    }
                                }

                                // Occupy a slot
                                ((char[]) slotPool.data)[slotIndex] = cells[row][col].active ? cells[row][col].letter : '\0';
                                // The cell keeps the slot index, which marks it as placed until it
                                // is tapped again or clearCells runs.
                                slotPool.count--;

                                // Remember the slot
                                cells[row][col].slot = slotIndex;

                                // Start animation
                                cells[row][col].startAnimation(
                                        cellRects[row][col],
                                        slotRects[slotIndex],
                                        true);
                                return true;
                            }

                            // All slots were full: reset draw states
                            if (slotPool.count == 0) {
                                // Clear state
                                resetStates();
                            }

                            // Free a slot
                            int swapIndex = cells[row][col].slot;
                            ((char[]) slotPool.data)[swapIndex] = '\0';
                            // The entry is cleared before the move back starts, so another cell
                            // can claim this slot while this letter is still moving.
                            slotPool.count++;
                            cells[row][col].slot = -1;

                            // Start animation
                            cells[row][col].startAnimation(
                                    slotRects[swapIndex],
                                    cellRects[row][col],
                                    false);
                            return true;
                        }}
                }}
        }

        return true;
    }
}
