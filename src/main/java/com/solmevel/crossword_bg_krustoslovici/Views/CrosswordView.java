/*
 * Draws a crossword grid from geometry that is cached at measure time. onMeasure turns the view
 * size and the puzzle's row and column counts into cell size, glyph size and centering offsets.
 * From the puzzle layout and per-cell word data it fills cellRects and one flat line buffer, then
 * rebuilds the letter bitmaps; onDraw only paints from that cache. Taps go to a gesture detector
 * whose listener receives this view. puzzle, cellRects, rowCount and columnCount must be set
 * before the first measure, because both methods read them without checks.
 */
package com.solmevel.crossword_bg_krustoslovici.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import ads.AdsState;

import app.assetdb.CellState;

import app.crossword.play.CrosswordController;

import app.layout.LayoutMetrics;

import app.model.TapGestureListener;

import glyphs.GlyphBitmaps;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.font.FontCache;

import gestures.GestureHelper;

/**
 * Crossword view.
 */
public class CrosswordView extends View {

    //region -- Constants. --
    public static final int DEFAULT_ORIGIN = 0;
    //endregion  -- Constants. --


    //region  -- Rendering objects. --
    public final RectF cellBounds = new RectF();

    // Initialize pointers to null.
    public GlyphBitmaps letterBitmaps = null;

    /**
     * One rectangle per entry of puzzle.layout.cells, refilled in place by onMeasure; the array
     * must already hold non-null rectangles.
     */
    public RectF[] cellRects = null;
    /**
     * Flat buffer of x0,y0,x1,y1 segments for drawLines. Each layout cell adds 12 floats and each
     * single border from cellWords adds 4, so together they must fit in 600; for example, 40 cells
     * use 480 and leave room for 30 borders.
     */
    public final float[] lineCoords = new float[1200 / 2];

    // Common settings.
    public final int highlightColor;
    public final Paint backgroundPaint;
    public final Paint gridPaint;
    public final Paint highlightPaint;
    //endregion -- Rendering objects. --

    //region -- Additional calculated parameters for drawing. --
    public float offsetX;
    public float offsetY;
    public float glyphSize;
    public float cellWidth;
    public float cellHeight;
    public float gridLeft;
    public float gridTop;
    public float startX;
    public float endX;
    public float startY;
    public float endY;
    //endregion -- Additional calculated parameters for drawing. --

    public int lineVertexCount;
    public int rowCount;
    public int columnCount;

    public LayoutMetrics densityHelper = null;
    public CrosswordController puzzle = null;
    public GestureHelper gestureHelper = null;

    /**
     * Size seen by the last measure. Spec sizes are never negative, so -1 makes the first
     * onMeasure always build the geometry, and setting it back to -1 forces a rebuild after the
     * puzzle changes.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    public CrosswordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.densityHelper = LayoutMetrics.getInstance(context);

        Resources.Theme theme = context.getTheme();
        TypedValue colorValue = new TypedValue();
        // Resolves the theme attribute, following references, so data holds the final color int
        // used by highlightPaint.
        theme.resolveAttribute(R.attr.cwSelectedWordBlue, colorValue, true);
        this.highlightColor = colorValue.data;

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(Color.parseColor("#F8F8EE"));
        this.backgroundPaint.setStyle(Paint.Style.FILL);

        this.gridPaint = new Paint();
        this.gridPaint.setColor(Color.BLACK);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.gridPaint.setAntiAlias(true);

        this.highlightPaint = new Paint();
        this.highlightPaint.setColor(this.highlightColor);
        this.highlightPaint.setStyle(Paint.Style.FILL);

        TapGestureListener listener = new TapGestureListener(this, 0);
        this.gestureHelper = new GestureHelper(context, listener);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw cells background.
        for (RectF rectF : this.cellRects) {
            canvas.drawRect(rectF, this.backgroundPaint);
        }
        // Painted after every background and before the grid lines, so the rectangle at
        // selectedClue covers its cell fill but stays under the borders; selectedClue must be a
        // valid cellRects index.
        canvas.drawRect(this.cellRects[this.puzzle.selectedClue], this.highlightPaint);

        // Draw grid.
        canvas.drawLines(this.lineCoords, 0, this.lineVertexCount, this.gridPaint);

        // Draw letters.
        if (this.letterBitmaps != null) {
            // Letters are drawn only once onMeasure has created letterBitmaps.
            char[][] puzzleLetters = this.puzzle.letters;
            for (int y = 0; y < this.rowCount; y++) {
                for (int x = 0; x < this.columnCount; x++) {
                    char glyph = puzzleLetters[y][x];
                    // A zero char means the cell has nothing to draw.
                    if (glyph == 0) {
                        continue;
                    }

                    // Each glyph is a glyphSize square pushed into its cell by the offsets. With
                    // the large-puzzle example below, it sits 4.48 from the cell's left edge and
                    // 8.06 from its top. cellBounds is reused, so drawing allocates no rectangles.
                    this.cellBounds.top = this.gridTop + (float) y * this.cellHeight +
                                          this.offsetY;
                    this.cellBounds.left = this.gridLeft + (float) x * this.cellWidth +
                                           this.offsetX;
                    this.cellBounds.bottom = this.cellBounds.top + this.glyphSize;
                    this.cellBounds.right = this.cellBounds.left + this.glyphSize;

                    Bitmap glyphBitmap = this.letterBitmaps.getBitmap(glyph, false);
                    canvas.drawBitmap(glyphBitmap, null, this.cellBounds, null);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // All geometry is rebuilt only when the size changes; a repeated measure at the same size
        // just reports the size again.
        if (width != this.lastWidth || height != this.lastHeight) {

            this.lastWidth = width;
            this.lastHeight = height;

            float cellAspectRatio = 1.08f;
            float letterSizeRatio = 0.9f;
            short maxCells = 10;

            // Stroke width follows the cell size, clamped by the screen density.
            float density = this.densityHelper.density;
            // Half of 5.5% of the smaller per-cell span, clamped between about 0.71 and 1.07
            // density units, then doubled. For example, 1080x1200 with 10 columns and 12 rows
            // gives min(108, 100) = 100, so 2.75; at density 3 the bounds are 2.13 and 3.20,
            // giving a stroke of 5.5.
            float halfStroke =
                    Math.min((float) width / this.columnCount, (float) height / this.rowCount)
                    * 0.055f / 2.0f;
            float strokeWidth =
                    Math.max(0.710985f * density, Math.min(density * 1.066477f, halfStroke))
                    * 2.0f;
            this.gridPaint.setStrokeWidth(strokeWidth);

            // If neither side reaches 10 cells, the cells are square at 85% of the tighter fit,
            // and only the width may grow by up to 10% within its own limit. For example,
            // 1000x1000 with 5 columns and 6 rows gives 170 and 141.67, so height is 141.67, width
            // is min(155.83, 170) = 155.83, and the glyph is 141.67.
            if (Math.max(this.columnCount, this.rowCount) < maxCells) {
                // Small puzzle, limit cell size to better fit the screen.
                cellAspectRatio = 1.1f;
                float shrink = 0.85f;
                this.cellWidth = Math.min(
                        shrink * width / this.columnCount,
                        shrink * height / this.rowCount
                );
                this.cellHeight = this.cellWidth;

                this.cellWidth =
                        Math.min(cellAspectRatio * this.cellWidth, shrink * width / this.columnCount);

                this.glyphSize = Math.min(this.cellWidth, this.cellHeight);
            } else {
                // Large puzzle.
                this.cellWidth = (width - strokeWidth) / this.columnCount;
                this.cellHeight = (height - strokeWidth) / this.rowCount;

                // In the large case, one stroke width is taken off each axis and the cells fill
                // the view, but neither side may exceed the other by more than its ratio. For
                // example, 1080x1200 with 12x12 cells and stroke 5.5 gives 89.54 by 99.54; the
                // height is capped to 1.08 * 89.54 = 96.70, and the glyph is 0.9 * 89.54 = 80.59.
                float minCellSize = Math.min(this.cellWidth, this.cellHeight);

                this.cellWidth = Math.min(this.cellWidth, 1.1f * minCellSize);
                this.cellHeight = Math.min(this.cellHeight, cellAspectRatio * minCellSize);

                this.glyphSize = letterSizeRatio * Math.min(this.cellWidth, this.cellHeight);
            }

            this.offsetX = (this.cellWidth - this.glyphSize) / 2.0f;
            this.offsetY = (this.cellHeight - this.glyphSize) / 2.0f;

            // Centers the grid, so any space left over by the size caps is split evenly on both
            // sides.
            this.gridTop = (height - (float) this.rowCount * this.cellHeight) / 2.0f;
            this.gridLeft = (width - (float) this.columnCount * this.cellWidth) / 2.0f;

            this.startX = this.gridLeft;
            this.endX = this.gridLeft + (float) this.columnCount * this.cellWidth;
            this.startY = this.gridTop;
            this.endY = this.gridTop + (float) this.rowCount * this.cellHeight;

            // The buffer is refilled from the start on every rebuild.
            this.lineVertexCount = DEFAULT_ORIGIN;

            for (int i = 0; i < this.cellRects.length; i++) {
                // Within this method, index..hint is used as the inclusive column span and
                // value..answer as the inclusive row span, so index 2 with hint 4 covers three
                // columns.
                CellState cell = this.puzzle.layout.cells[i];
                RectF cellRect = this.cellRects[i];

                // Word cell bounds.
                cellRect.left = this.gridLeft + (float) cell.index * this.cellWidth;
                cellRect.right = this.gridLeft + (float) (cell.hint + 1) * this.cellWidth;

                cellRect.top = this.gridTop + (float) cell.value * this.cellHeight;
                cellRect.bottom = this.gridTop + (float) (cell.answer + 1) * this.cellHeight;

                // Both branches add six segments, 12 floats, but in a different layout depending
                // on direction.
                if (cell.direction() == 0) {
                    // drawLines reads four floats per segment, so these twelve floats are three
                    // edges: top, bottom and left.
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].left;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].top;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].right;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].top;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].left;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].bottom;

                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].right;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].bottom;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].left;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].top;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].left;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].bottom;
                } else {
                    // For the other direction, the three edges are left, right and top.
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].left;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].top;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].left;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].bottom;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].right;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].top;

                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].right;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].bottom;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].left;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].top;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].right;
                    this.lineCoords[this.lineVertexCount++] = this.cellRects[i].top;
                }
            }

            int[][][] puzzleCellWords = this.puzzle.cellWords;

            for (int y = 0; y < this.rowCount; y++) {
                for (int x = 0; x < this.columnCount; x++) {
                    int[] words = puzzleCellWords[y][x];
                    int tl = words[0];
                    int br = words[1];

                    // When the first entry is -1 and the second is not, a line is added along the
                    // cell's bottom edge.
                    if (tl == -1 && br != -1) {
                        float bottom = this.gridTop + (float) (y + 1) * this.cellHeight;
                        float left = this.gridLeft + (float) x * this.cellWidth;
                        float right = left + this.cellWidth;

                        this.lineCoords[this.lineVertexCount++] = left;
                        this.lineCoords[this.lineVertexCount++] = bottom;
                        this.lineCoords[this.lineVertexCount++] = right;
                        this.lineCoords[this.lineVertexCount++] = bottom;
                    } else if (tl != -1 && br == -1) {
                        // When only the second entry is -1, a line is added along the cell's right
                        // edge.
                        float top = this.gridTop + (float) y * this.cellHeight;
                        float bottom = top + this.cellHeight;
                        float right = this.gridLeft + (float) (x + 1) * this.cellWidth;

                        this.lineCoords[this.lineVertexCount++] = right;
                        this.lineCoords[this.lineVertexCount++] = top;
                        this.lineCoords[this.lineVertexCount++] = right;
                        this.lineCoords[this.lineVertexCount++] = bottom;
                    }
                }
            }

            // Glyph bitmaps are recreated at every size change from the new width, the cached font
            // and black.
            this.letterBitmaps = AdsState.createGlyphBitmaps(
                    2, width, FontCache.get(getContext()), Color.BLACK
            );
        }

        // The view always takes exactly the spec sizes, whatever the measure mode.
        this.setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The detector only observes the event; the return value still comes from the base View.
        if (this.gestureHelper != null) {
            ((GestureDetector) this.gestureHelper.detector).onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }
}
