/*
 * Draws one row of columnCount cells, each one eighth of the view width, centered horizontally.
 * Cells whose entry in cells is active count as filled and show their letter bitmap. The selected
 * cell is highlighted, and a touch moves the selection to another open cell. When hintView is
 * shown, onDraw also slides it over the second open cell. onTouch uses cellSize and gridOffsetX as
 * computed by the latest onDraw.
 */
package com.solmevel.crossword_bg_krustoslovici.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.assetdb.CellState;

import app.layout.LayoutMetrics;

import app.model.InputButtonAnimator;

import glyphs.GlyphBitmaps;

/**
 * Help window cells view.
 */
public class HelpWindowCellsView extends View implements View.OnTouchListener {

    // Pointers.
    public View hintView = null;

    public Paint backgroundPaint = null;
    public Paint gridPaint = null;
    public Paint highlightPaint = null;

    public GlyphBitmaps cellBitmaps = null;
    public final RectF cellRect = new RectF();

    public int viewWidth = 0;
    public int viewHeight = 0;

    public CellState puzzle = null;
    public InputButtonAnimator[] cells = null;

    public int selectedCell = 0;
    public int hintCell = 0;

    /**
     * At most 8 columns fit across the width, because cellSize always divides by 8; cells must
     * hold at least columnCount entries.
     */
    public int columnCount = 8;

    public float cellSize = 0.0f;
    public float gridOffsetX = 0.0f;

    public HelpWindowCellsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setStyle(Paint.Style.FILL);

        this.highlightPaint = new Paint();
        this.highlightPaint.setStyle(Paint.Style.FILL);

        this.gridPaint = new Paint();
        this.gridPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 density units truncated to whole pixels; for example, density 2.625
        // gives 5.25, so 5.
        this.gridPaint.setStrokeWidth((int) (2.0f * LayoutMetrics.getInstance(context).density));
        this.gridPaint.setStrokeCap(Paint.Cap.ROUND);

        this.backgroundPaint.setColor(Color.parseColor("#F8F8EE"));
        this.highlightPaint.setColor(Color.parseColor("#99CCFF"));
        this.gridPaint.setColor(Color.BLACK);
    }

    /**
     * A cell is open when its entry is not active.
     */
    public final boolean isCellOpen(int cellIndex) {
        return !this.cells[cellIndex].active;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float currentCellSize;
        float padding = this.gridPaint.getStrokeWidth() / 2.0f;

        // With width 800 and 6 columns, each cell is 100 wide and the row starts at (800 - 600) /
        // 2 = 100.
        this.cellSize = (float) this.viewWidth / 8.0f;
        currentCellSize = this.cellSize * (float) this.columnCount;

        this.gridOffsetX = ((float) this.viewWidth - currentCellSize) / 2.0f;
        canvas.drawRect(this.gridOffsetX, 0.0f, this.gridOffsetX + currentCellSize,
                this.viewHeight, this.backgroundPaint
        );

        if (this.cellBitmaps != null && this.puzzle != null) {
            this.cellRect.top = 0.0f;
            this.cellRect.bottom = this.viewHeight;

            // i and x advance together, so both walk the columns. Open cells other than the
            // selected one keep only the background. An open selected cell gets the highlight but
            // no letter, and a filled selected cell gets both.
            for (int i = 0, x = 0; i < this.columnCount; x++, i++) {
                if (this.isCellOpen(x) && x != this.selectedCell) {
                    continue;
                }

                this.cellRect.left = this.gridOffsetX + (float) x * this.cellSize;
                this.cellRect.right = this.gridOffsetX + (float) (x + 1) * this.cellSize;

                if (x == this.selectedCell) {
                    canvas.drawRect(this.cellRect, this.highlightPaint);
                }

                if (this.isCellOpen(x)) {
                    continue;
                }

                char cellLetter = this.cells[x].letter;
                canvas.drawBitmap(
                        this.cellBitmaps.getBitmap(cellLetter, false), null, this.cellRect, null
                );
            }
        }

        // The outer border is inset by half the stroke, so the whole stroke stays inside the row
        // and the view.
        canvas.drawRect(this.gridOffsetX + padding, padding, this.gridOffsetX +
                        currentCellSize - padding, (float) this.viewHeight - padding,
                this.gridPaint
        );

        for (int i = 1; i < this.columnCount; i++) {
            canvas.drawLine(
                    this.gridOffsetX + (float) i * this.cellSize, 0.0f,
                    this.gridOffsetX + (float) i * this.cellSize, this.viewHeight,
                    this.gridPaint
            );
        }

        if (this.hintView == null || this.hintView.getVisibility() == GONE) {
            return;
        }

        // The hint goes to the second open cell, or to the first column if there is none.
        this.hintCell = 0;
        // remainingOpen starts at 1, so the first open cell only uses it up and the second open
        // cell is chosen. With fewer than two open cells, hintCell stays 0.
        for (int i = 0, remainingOpen = 1; i < this.columnCount; i++) {
            if (!this.isCellOpen(i)) {
                continue;
            }

            if (remainingOpen == 0) {
                this.hintCell = i;
                break;
            }
            remainingOpen--;
        }

        // The hint is offset by 3.3% of a cell from that column's left edge. For example, hintCell
        // 2, cellSize 100 and offset 100 give 2.033 * 100 + 100 = 303.3.
        if (this.hintCell >= 0 && this.hintCell < this.columnCount) {
            this.hintView.setTranslationX(
                    ((float) this.hintCell + 0.033f) * this.cellSize + this.gridOffsetX
            );
        } else {
            this.hintView.setAlpha(0.0f);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes exactly the spec sizes; cell geometry is derived later in onDraw.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        float touchX = motionEvent.getX();
        // Every ACTION_DOWN is consumed, even an ignored one. A touch before the first draw finds
        // cellSize 0 and changes nothing.
        if (touchX < this.gridOffsetX || this.cellSize <= 0 || this.puzzle == null ||
            this.cells == null) {
            return true;
        }

        // For example, touchX 275 with gridOffsetX 100 and cellSize 100 gives index 1.
        int index = (int) ((touchX - this.gridOffsetX) / this.cellSize);
        // Only a different open cell inside the row can become selected; filled cells and the
        // current selection are ignored.
        if (index < 0 || index >= this.columnCount || index == this.selectedCell ||
            !this.isCellOpen(index)) {
            return true;
        }

        this.selectedCell = index;
        this.invalidate();

        return true;
    }
}
