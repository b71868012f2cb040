package app.crossword.ui;

import android.view.View;

import com.solmevel.crossword_bg_krustoslovici.Layouts.V3MenuLayout;
import com.solmevel.crossword_bg_krustoslovici.StartPage;

import widget.FastScroller;
import j0.o1_2;
import j0.q_2;

/**
 * Applies the bottom system bar inset to the menu layout and fast scroller.
 */
public final class WindowInsetsListener implements q_2 {
    public final StartPage startPage;
    public final V3MenuLayout menuLayout;

    public WindowInsetsListener(StartPage startPage, V3MenuLayout menuLayout) {
        this.startPage = startPage;
        this.menuLayout = menuLayout;
    }

    @Override
    public final o1_2 a(View view, o1_2 insets) {
        // 7 selects the system bar insets
        int new_bottom_inset = insets.a.f(7).d;

        // Redraws only when the inset changes, so repeated identical inset dispatches cost
        // nothing.
        if (menuLayout.bottomInset != new_bottom_inset) {
            menuLayout.bottomInset = new_bottom_inset;
            menuLayout.invalidate();
        }

        FastScroller fs = startPage.fastScroller;
        if (null != fs) {
            // Added to baseOffset, not the current value, so repeated insets never accumulate.
            fs.bottomOffset = fs.baseOffset + new_bottom_inset;
        }

        // Insets are returned unchanged so child views still receive them.
        return insets;
    }
}
