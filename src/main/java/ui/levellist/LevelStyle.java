/*
 * Plain holder of paints, rects and coordinates that LevelListAdapter builds in refreshStyles and
 * applySizes and hands by reference to every bound item view. Which fields are filled depends on
 * the mode: dark mode leaves the classic cell paints and bounds null, and light mode leaves
 * cellBitmaps and the start-container fields null.
 */
package ui.levellist;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import app.signal.LevelBitmaps;

public final class LevelStyle {
    // Neo style: level images
    public LevelBitmaps cellBitmaps;

    // Classic style: colored cells
    public RectF cellBounds;
    public Paint greenCellPaint, yellowCellPaint, closedCellPaint;
    public TextPaint whiteTextPaint, numberPaint, grayTextPaint, closedTextPaint;
    public float numberX, numberY;
    public float titleX, titleY;

    // --- Start-button container (neo style) ---
    public Paint startContainerPaint;
    public Paint startContainerClosedPaint;
    public Paint startContainerShadowPaint;
    public Paint startContainerClosedShadowPaint;
    public TextPaint startContainerTextPaint;
    public TextPaint startContainerClosedTextPaint;
    public TextPaint startContainerTextShadowPaint;
    public TextPaint startContainerClosedTextShadowPaint;
    public RectF textBounds;
    public RectF badgeBounds;
    public RectF upperBounds;
    public RectF iconBounds;
    /**
     * Integer pixel positions within a neo cell, set only in dark mode from the column width.
     */
    public int halfWidth, bottomY;

    // Shared
    public Drawable hintDrawable;
    public Paint openCellPaint;
    public float shadowOffset;
    public Paint borderPaint;
    public TextPaint textPaint;
    public TextPaint hintTextPaint;
    public RectF contentBounds;
    public float centerX, textY;
}
