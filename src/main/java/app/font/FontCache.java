package app.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The game's two typefaces: the regular face and the medium (bold) face used for headings and
 * buttons.
 */
public final class FontCache {
    private static FontCache instance;

    public final Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
    public final Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    /**
     * context is not read. Every caller shares one instance and so the same two Typeface objects.
     */
    public static synchronized FontCache get(Context context) {
        if (instance == null) {
            instance = new FontCache();
        }
        return instance;
    }
}
