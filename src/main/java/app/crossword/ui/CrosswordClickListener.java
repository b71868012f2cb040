/*
 * Click handler that sends a tap on a CrosswordPage button to one of four page actions, chosen by
 * an action code fixed at construction, so one class can serve several buttons.
 */
package app.crossword.ui;

import android.view.View;

import com.solmevel.crossword_bg_krustoslovici.CrosswordPage;

public final class CrosswordClickListener implements View.OnClickListener {
    public final CrosswordPage page;
    public final int action;

    public CrosswordClickListener(CrosswordPage page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                page.OnUseHint(v);
                return;
            case 1:
                page.OnRequestOpenLetter(v);
                return;
            case 2:
                page.OnRequestRemoveLetters(v);
                return;
            // Any code other than 0, 1 or 2, such as 3 or -1, shows the answer.
            default:
                page.OnRequestShowAnswer(v);
        }
    }
}
