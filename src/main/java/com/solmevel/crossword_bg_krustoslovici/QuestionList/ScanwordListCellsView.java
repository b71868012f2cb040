/*
 * Draws one clue row as a strip of square cells. It paints a background, highlighted when this row
 * is the selected clue, then a grid outline with dividers, then letter bitmaps for the letters
 * entered in the controller's letter grid. onMeasure picks the cell size from the width and
 * density and makes the view one cell tall. onDraw does nothing until backgroundPaint is set, and
 * puzzle, state, row and the other two paints must be assigned by then.
 */
package com.solmevel.crossword_bg_krustoslovici.QuestionList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import glyphs.GlyphBitmaps;

import app.assetdb.CrosswordPuzzle;

import app.assetdb.CellState;

import app.crossword.play.CrosswordController;

import app.layout.LayoutMetrics;

public class ScanwordListCellsView extends View {
    public int width = -1;

    public CrosswordPuzzle puzzle;
    public CrosswordController state;
    /**
     * row indexes both puzzle.answers and puzzle.cells; cellSize is recomputed on each measure.
     */
    public int cellSize, row;
    public Paint highlightPaint = null, backgroundPaint = null, gridPaint = null;
    /**
     * A single rectangle is reused for every glyph, so drawing allocates no new rectangle per
     * letter.
     */
    public final RectF cellRect = new RectF();

    public ScanwordListCellsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(backgroundPaint != null) {
            // get values
            char[][] grid = puzzle.answers;
            int sections = grid[row].length;
            // Glyphs are inset by a tenth of the cell, for example 4 px inside a 40 px cell.
            int minBorder = cellSize / 10;
            CellState dataRef = puzzle.cells[row];
            GlyphBitmaps glyphRef = state.crosswordView.letterBitmaps;
            char[][] gameLetters = state.letters;

            // draw background
            if (row != state.selectedClue) {
                canvas.drawRect(0,0,sections*cellSize,cellSize, backgroundPaint);
            }
            else {
                canvas.drawRect(0,0,sections*cellSize,cellSize, highlightPaint);
            }

            // draw grids
            float halfStrokeW = gridPaint.getStrokeWidth() / 2.0f;
            canvas.drawRect(halfStrokeW,halfStrokeW,sections*cellSize - halfStrokeW,cellSize - halfStrokeW, gridPaint);
            for(int i=1; i<sections; ++i) {
                canvas.drawLine(i*cellSize,0,i*cellSize,cellSize, gridPaint);
            }

            // draw letters
            if(gameLetters != null && glyphRef != null) {
                int cellX = 0;
                // Walks rows value to answer and columns index to hint of the letter grid, both
                // inclusive. Each visited cell maps to the next strip cell from left to right.
                for (int i = dataRef.value; i <= dataRef.answer; ++i) {
                    for (int j = dataRef.index; j <= dataRef.hint; ++j) {
                        char letter = gameLetters[i][j];
                        if (letter != 0) {
                            cellRect.top = minBorder;
                            cellRect.bottom = cellSize - minBorder;
                            cellRect.left = minBorder + cellX * cellSize;
                            cellRect.right = (cellX + 1) * cellSize - minBorder;
                            canvas.drawBitmap(glyphRef.getBitmap(letter, false), null, cellRect, null);
                        }
                        // cellX advances even for empty cells (char 0), so later letters stay in
                        // their own strip cells.
                        ++cellX;
                    }
                }
            }
        }
    }


    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        width = MeasureSpec.getSize(widthSpec);
        // Cell size is the smaller of 40 dp and 95% of the width split over 8 cells. At density 2
        // and width 600 that is min(80, 71.25), truncated to 71.
        cellSize = (int) Math.min(LayoutMetrics.getInstance(getContext()).density *40, width*0.95f/8);
        setMeasuredDimension(width, cellSize);
    }
}
