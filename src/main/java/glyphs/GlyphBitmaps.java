package glyphs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Square letter images of one size and colour, drawn with the game's typefaces and made on first
 * use: the medium face for the input buttons, the regular face for the grid cells.
 */
public final class GlyphBitmaps {
    public final int size;
    public final Paint regularPaint;
    public final Paint mediumPaint;
    public final HashMap<Integer, Bitmap> bitmaps = new HashMap<>();

    public GlyphBitmaps(int size, Typeface regular, Typeface medium, int color) {
        this.size = size;
        regularPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        regularPaint.setTypeface(regular);
        regularPaint.setColor(color);
        regularPaint.setTextAlign(Paint.Align.CENTER);
        // Text is 80% of the square. A 50-pixel image gets 40-pixel text.
        regularPaint.setTextSize(size * 0.8f);
        // Copies every regular setting, so the two paints differ only in typeface.
        mediumPaint = new Paint(regularPaint);
        mediumPaint.setTypeface(medium);
    }

    /** The image of letter ('\0' gives an empty one), in the medium face when medium is set. */
    public Bitmap getBitmap(char letter, boolean medium) {
        // A char fits in 16 bits, so bit 16 keeps one letter's medium and regular images apart.
        // 'А' (0x410) medium is key 0x10410.
        int key = medium ? letter | 0x10000 : letter;
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            if (letter != '\0') {
                Paint paint = medium ? mediumPaint : regularPaint;
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // Ascent is negative, so this baseline puts the glyph's middle at size/2.
                new Canvas(bitmap).drawText(String.valueOf(letter), size / 2f,
                        (size - metrics.ascent - metrics.descent) / 2f, paint);
            }
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }
}
