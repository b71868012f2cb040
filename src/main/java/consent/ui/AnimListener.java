/*
 * Defers removing the more info panel until its slide-out animator ends, so the panel stays drawn
 * while it moves out; the other callbacks do nothing.
 */
package consent.ui;

import android.animation.Animator;

/** Kind 0: when the "more info" panel has slid out, it is taken away. */
public final class AnimListener implements Animator.AnimatorListener {
    public final ConsentRootLayout root;
    public final int kind;

    public AnimListener(ConsentRootLayout root, int kind) {
        this.root = root;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        root.removeView(root.moreInfoView);
        // The field is cleared as well, so root.moreInfoView is null once the panel is gone.
        root.moreInfoView = null;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    /**
     * A cancelled animator still reports its end, so the panel is removed then too.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
