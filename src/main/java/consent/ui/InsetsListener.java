/*
 * Copies the bottom system-bar inset into root.topOffset each time window insets are applied, and
 * passes the insets on unchanged.
 */
package consent.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Kind 0: keeps the consent form clear of the bottom system bar (topOffset). */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final ConsentRootLayout root;
    public final int kind;

    public InsetsListener(ConsentRootLayout root, int kind) {
        this.root = root;
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        // An unchanged value skips the layout pass; for example, bottoms of 48 and then 48 again
        // trigger only one requestLayout.
        if (root.topOffset != bottom) {
            root.topOffset = bottom;
            root.requestLayout();
        }
        return insets;
    }
}
