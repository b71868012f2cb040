/*
 * Touch handler that moves the crossword selection one step back for direction 0 and one step
 * forward for any other direction, once per press on ACTION_DOWN.
 */
package app.crossword.ui;

import android.view.MotionEvent;
import android.view.View;

import com.solmevel.crossword_bg_krustoslovici.CrosswordPage;

public final class StepTouchListener implements View.OnTouchListener {
    public final CrosswordPage page;
    public final int direction;

    public StepTouchListener(CrosswordPage page, int direction) {
        this.direction = direction;
        this.page = page;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        switch (direction) {
            case 0:
                if (page.game != null && e.getAction() == MotionEvent.ACTION_DOWN) {
                    // performClick lets the click be reported through the view's normal click
                    // handling, such as for accessibility.
                    v.performClick();
                    page.game.moveSelection(-1);
                }
                // Returns true for every event, even with no game, so the view consumes the whole
                // gesture and later events do nothing.
                return true;
            default:
                if (page.game != null && e.getAction() == MotionEvent.ACTION_DOWN) {
                    v.performClick();
                    page.game.moveSelection(1);
                }
                return true;
        }
    }
}
