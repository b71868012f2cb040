/*
 * Builds the fixed set of paints the input buttons draw with, scaling the stroke width by the
 * screen density from LayoutMetrics.
 */
package app.model;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import app.layout.LayoutMetrics;

public final class PaintSet {
    /** Stroke width. */
    public final float strokeWidth;

    // To Draw
    public final Paint redPaint, greenPaint, greyPaint, darkPaint, blackPaint, bluePaint, bitmapPaint;

    public PaintSet(final LayoutMetrics metrics) {
        // Scales a 1.5 unit stroke by density; e.g. a density of 2 gives 3 pixels.
        strokeWidth = metrics.density * 1.5F;
        redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.parseColor("#EE4E3F"));
        // Copying redPaint carries over the fill style and anti-aliasing, so each copy differs
        // only in colour.
        greenPaint = new Paint(redPaint);
        greenPaint.setColor(Color.parseColor("#68A82D")); 
        greyPaint = new Paint(redPaint);
        greyPaint.setColor(Color.parseColor("#D6D6C6")); 
        bluePaint = new Paint(redPaint);
        bluePaint.setColor(Color.parseColor("#699FEE"));
        darkPaint = new Paint(redPaint);
        darkPaint.setColor(Color.parseColor("#121212"));
        blackPaint = new Paint(redPaint);
        blackPaint.setColor(0xFF000000);
        bitmapPaint = new Paint();
        // SRC_IN keeps each bitmap pixel's alpha but replaces its colour with opaque black, so
        // icons draw as black shapes.
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(0xFF000000, PorterDuff.Mode.SRC_IN));
        new Paint().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#EAEAEA"), PorterDuff.Mode.SRC_IN));
        new Paint().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#85BAF8"), PorterDuff.Mode.SRC_IN));
    }
}
