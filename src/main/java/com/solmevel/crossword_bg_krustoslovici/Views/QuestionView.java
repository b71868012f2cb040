/*
 * Shows a question as white text in the app typeface, scrollable inside the view, and can draw a
 * filled highlight box behind it. onMeasure records the size and, when the width changes, the
 * density and two preset auto-size text sizes. onDraw uses those values to size and center the box
 * before the text is drawn over it. Touches go first to the text view and then to a gesture
 * detector wrapping a tap listener.
 */
package com.solmevel.crossword_bg_krustoslovici.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.model.TapGestureListener;

import com.solmevel.crossword_bg_krustoslovici.R;

import theme.ThemeColors;

import app.layout.LayoutMetrics;

import gestures.GestureHelper;

import app.font.FontCache;

public class QuestionView extends AppCompatTextView {
    public static final int DEFAULT_VALUE = 0;

    // Auxiliary info
    public int viewWidth = -1;
    public int viewHeight = -1;
    /**
     * Density, set on the first measure; until then the box padding in onDraw is zero.
     */
    public float scale = 0f;

    // Interaction
    public boolean highlighted = false;
    /**
     * Filled with the theme's single-line selection background color and drawn only while
     * highlighted is true.
     */
    public final Paint highlightPaint = new Paint();
    public float textWidth = 0f;
    public float textHeight = 0f;

    // Behavior setup
    public GestureHelper gestureHelper = null;

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Tap listener and font
        TapGestureListener clickListener = new TapGestureListener(this, 1);
        Typeface inputTypeface = FontCache.get(context).typeface;
        this.setTypeface(inputTypeface);
        this.setTextColor(Color.WHITE);
        this.setMovementMethod(new ScrollingMovementMethod());

        // Gestures
        gestureHelper = new GestureHelper(context, clickListener);

        // Paint
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(ThemeColors
                .resolveColor(context.getTheme(), R.attr.cwSingleLineSelBackground));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The box is the widest wrapped line plus 12 scaled units, by the text height plus 4,
        // centered in the view; with viewWidth 600, a widest line of 400 and scale 2 it is 424
        // wide and starts at x 88.
        if (highlighted) {
            CharSequence text = this.getText();
            TextPaint paint = this.getPaint();

            // Empty state
            if (text == null || paint == null) {
                textWidth = 0f;
                textHeight = 0f;
            } else {
                // Wraps at the full measured width with center alignment, giving the line widths
                // and total height for the box.
                StaticLayout staticLayout = new StaticLayout(
                        text,
                        paint,
                        viewWidth,
                        Layout.Alignment.ALIGN_CENTER,
                        1.0f, 0.0f, false);

                // Find out bounds
                textHeight = staticLayout.getHeight() + 4f * scale;

                // Total width
                textWidth = 0f;
                for (int i = 0; i < staticLayout.getLineCount(); i++) {
                    textWidth = Math.max(textWidth, staticLayout.getLineMax(i));
                }
                textWidth += 12f * scale;
            }

            // Calculate box bounds
            float centerX = (viewWidth - textWidth) / 2f;
            float centerY = (viewHeight - textHeight) / 2f;

            // Draw the highlight rectangle
            canvas.drawRect(
                    centerX, centerY,
                    centerX + textWidth, centerY + textHeight,
                    highlightPaint);
        }

        // Main drawing
        super.onDraw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is refreshed on every measure, while the work below runs only when the width
        // changes.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Only a change in width resets the stored width and the auto-size presets.
        if (viewWidth != width) {
            viewWidth = width;

            // Device scale
            scale = LayoutMetrics.getInstance(getContext()).density;

            // Font size
            LayoutMetrics layoutMetrics = LayoutMetrics.getInstance(getContext());
            // Text auto-sizes uniformly, choosing between the header height and the body text
            // size, both in pixels.
            setAutoSizeTextTypeUniformWithPresetSizes(new int[] { (int) layoutMetrics.headerHeight, (int) layoutMetrics.bodyTextSize}, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The text view handles the event first so scrolling still works; a tap recognised by the
        // detector then makes the method report true, otherwise the text view's result is
        // returned.
        boolean result = super.onTouchEvent(event);

        // Tap detection
        if (gestureHelper != null) {if (((GestureDetector) gestureHelper.detector).onTouchEvent(event)) {
            return true;
        }}

        return result;
    }
}
