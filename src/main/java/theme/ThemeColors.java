package theme;

import android.content.res.Resources;
import android.util.TypedValue;

/** Reads a colour attribute of a theme. */
public final class ThemeColors {

    public static int resolveColor(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // If attr does not resolve, data stays 0.
        theme.resolveAttribute(attr, value, true);
        return value.data;
    }
}
