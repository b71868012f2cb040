/*
 * Runs one of two delayed steps for a CrosswordController, chosen by kind. Kind 0 adds the
 * end-page fragment to the page if none is there yet, then posts the owner's reselectTask after
 * 160 ms. Any other kind forces the owner to reselect its current clue, which rebuilds the input
 * buttons.
 */
package app.crossword.play;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solmevel.crossword_bg_krustoslovici.CrosswordPage;
import com.solmevel.crossword_bg_krustoslovici.R;

import app.crossword.ui.EndPageFragment;

/**
 * Delayed tasks posted by {@link CrosswordController}; kind selects the body.
 */
public final class DelayedAction implements Runnable {

    public final CrosswordController owner;
    public final int kind;

    public DelayedAction(CrosswordController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Show the end page once, then reselect the current clue.
                CrosswordController c = owner;
                CrosswordPage page = c.page;
                // page.endWindow is set before committing, so a second run finds it and adds
                // nothing.
                if (page.endWindow == null) {
                    FragmentManager fm = page.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    EndPageFragment endFragment = new EndPageFragment();
                    page.endWindow = endFragment;
                    CrosswordController _game = page.game;
                    if (_game != null) {
                        // The score divides totalCount by solvedCount, for example 12 / 4 = 3.0,
                        // and is 0 when nothing was solved to avoid dividing by zero; it reads
                        // page.game, not owner.
                        endFragment.score = _game.solvedCount < 1 ? 0 : _game.totalCount / _game.solvedCount;
                    }
                    endFragment.showsMessage = page.regenerateMode;
                    ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0);
                    ft.add(R.id.cp_full_page, endFragment, null);
                    // Commits even if the activity state has been saved, so the fragment can be
                    // added after the page goes to the background.
                    ft.commitAllowingStateLoss();
                }
                c.handler.postDelayed(c.reselectTask, 160);
                break;
            }
            default: {
                CrosswordController c = owner;
                c.selectClue(c.selectedClue, true);
                break;
            }
        }
    }
}
