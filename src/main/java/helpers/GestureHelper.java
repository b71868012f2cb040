package helpers;

import android.app.Activity;

import com.solmevel.crossword_bg_krustoslovici.R;

/** The crossword page's help window (cp_get_hint, a HelpWindowLayout) as the page and its game reach it. */
public final class GestureHelper {
    public final Object value;

    public GestureHelper(Activity page) {
        // Read once here, so the page's layout must already be set or this is null.
        value = page.findViewById(R.id.cp_get_hint);
    }
}
