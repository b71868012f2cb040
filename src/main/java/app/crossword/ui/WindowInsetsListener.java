/*
 * Passes the system-bar bottom inset to the start menu layout and the fast scroller so both can
 * offset their content from it.
 */
package app.crossword.ui;

import android.view.View;

import com.solmevel.crossword_bg_krustoslovici.Layouts.V3MenuLayout;
import com.solmevel.crossword_bg_krustoslovici.StartPage;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import scroll.FastScroller;

public final class WindowInsetsListener implements OnApplyWindowInsetsListener {
    public final StartPage startPage;
    public final V3MenuLayout menuLayout;

    public WindowInsetsListener(StartPage startPage, V3MenuLayout menuLayout) {
        this.startPage = startPage;
        this.menuLayout = menuLayout;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int new_bottom_inset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;

        // Lays the menu out again only when the inset changes, so repeated identical inset
        // dispatches cost nothing.
        if (menuLayout.bottomInset != new_bottom_inset) {
            menuLayout.bottomInset = new_bottom_inset;
            menuLayout.requestLayout();
        }

        FastScroller fs = startPage.fastScroller;
        if (null != fs) {
            // The offset is the scroller's base plus the inset, e.g. a base of 40 and an inset of
            // 48 give 88; it is recomputed on each dispatch and skipped when no scroller exists.
            fs.bottomOffset = fs.baseOffset + new_bottom_inset;
        }

        // The insets are returned unchanged, so they are not consumed here.
        return insets;
    }
}
