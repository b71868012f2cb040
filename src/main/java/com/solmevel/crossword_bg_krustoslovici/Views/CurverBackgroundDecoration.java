/*
 * Fills the region below a quadratic curve in a fixed orange. The curve runs from the top-left
 * corner to the right edge at 71% of the height minus bottomMargin, and the shape then closes
 * along the bottom. The path is rebuilt only when the measured size changes.
 */
package com.solmevel.crossword_bg_krustoslovici.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Curved background decoration.
 */
public class CurverBackgroundDecoration extends View {

    public final Path curvePath;
    public final Paint fillPaint;

    public int lastHeight;
    public int lastWidth;

    /**
     * Margin subtracted from the height when placing the curve.
     */
    public int bottomMargin;

    public CurverBackgroundDecoration(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Initialize defaults.
        this.lastHeight = -1;
        this.lastWidth = -1;
        this.bottomMargin = 0;
        this.curvePath = new Path();
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(Color.parseColor("#F09E08"));
        this.fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(this.curvePath, this.fillPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        final float curvePoint = 0.71f;

        if (this.lastWidth != width || this.lastHeight != height) {
            this.lastWidth = width;
            this.lastHeight = height;

            // For example, height 1000 with bottomMargin 100 puts the curve's end and control
            // height at 0.71 * 900 = 639.
            int curveHeight = (int) (curvePoint * (float) (height - this.bottomMargin));

            this.curvePath.reset();
            this.curvePath.moveTo(0.0f, 0.0f);
            // The control point sits at 55% of the width, so the curve drops from the corner and
            // flattens toward the right edge.
            this.curvePath.quadTo((int) (0.55f * width), curveHeight, width, curveHeight);
            this.curvePath.lineTo((float) width, (float) height);
            this.curvePath.lineTo(0.0f, (float) height);
            this.curvePath.close();
        }

        // The measured size is set to exactly the spec sizes, replacing the result of
        // super.onMeasure.
        this.setMeasuredDimension(width, height);
    }
}
