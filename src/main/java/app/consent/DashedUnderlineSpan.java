/*
 * Draws its text unchanged and underlines it with a dashed line in the theme's content text color.
 * getSize measures the text and fits the dash pattern to that width. draw paints the text with the
 * layout's paint and the line with the span's own paint, and caches the line's path.
 */
package app.consent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.style.ReplacementSpan;

import app.layout.LayoutMetrics;

import theme.ThemeColors;

import com.solmevel.crossword_bg_krustoslovici.R;

public final class DashedUnderlineSpan extends ReplacementSpan {

    public final Paint paint;
    public final float density;
    /**
     * Set by getSize and read by draw, so the line's length follows the last measurement.
     */
    public float measuredWidth = 0;
    public float lastX = -1;
    public float lastY = -1;
    public float lastWidth = -1;
    public Path path = null;

    public DashedUnderlineSpan(Context context) {
        density = LayoutMetrics.getInstance(context).density;
        paint = new Paint();
        paint.setColor(ThemeColors.resolveColor(context.getTheme(), R.attr.mcpContentTextColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density * 0.6f);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);

        float width = measuredWidth;
        // A null path forces the first build; after that the path is rebuilt only when x, y or
        // width moves by more than 0.01.
        if (path == null || Math.abs(x - lastX) > 0.01 || Math.abs(y - lastY) > 0.01 || Math.abs(width - lastWidth) > 0.01) {
            lastX = x;
            lastY = y;
            lastWidth = width;
            path = new Path();
            float offset = density * 3.4f;
            path.moveTo(lastX, lastY + offset);
            path.lineTo(lastX + measuredWidth, lastY + offset);
        }
        canvas.drawPath(path, this.paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float width = paint.measureText(text, start, end);
        // The pattern is recomputed only on a width change; e.g. density 2 and width 100 give
        // 100/18 = 5, so 11 segments of about 9.09, which makes six dashes and five gaps.
        if (Math.abs(measuredWidth - width) > 0.01) {
            measuredWidth = width;
            // Odd number of equal segments so the line starts and ends with a dash
            float dashLength = measuredWidth / ((int) (measuredWidth / (density * 9.0f)) * 2.0f + 1.0f);
            DashPathEffect effect = new DashPathEffect(new float[]{dashLength, dashLength}, 0.0f);
            this.paint.setPathEffect(effect);
        }
        return (int) measuredWidth;
    }
}
