/*
 * When an animation ends, the help window's cells view selects its hint cell and redraws, and the
 * hand view then fades to transparent after a 500 ms delay over 200 ms. Cancel, repeat and start
 * do nothing.
 */
package app.layout;

import android.animation.Animator;

import com.solmevel.crossword_bg_krustoslovici.Layouts.HelpWindowLayout;
import com.solmevel.crossword_bg_krustoslovici.Views.HelpWindowCellsView;

public final class FadeOutListener implements Animator.AnimatorListener {
	public final HelpWindowLayout owner;

	public FadeOutListener(HelpWindowLayout owner) {
		this.owner = owner;
	}

	public final void onAnimationCancel(Animator animator) { }

	public final void onAnimationEnd(Animator animator) {
		HelpWindowCellsView hwcv = owner.wordCellsView;
		hwcv.selectedCell = hwcv.hintCell;
		hwcv.invalidate();

		// A view's ViewPropertyAnimator keeps its last listener, so the null here stops an earlier
		// listener from running again when this fade ends.
		owner.handView.animate()
				.alpha(0.0F)
				.setStartDelay(500L)
				.setDuration(200L)
				.setListener(null);
	}

	public final void onAnimationRepeat(Animator animator) { }

	public final void onAnimationStart(Animator animator) { }
}
