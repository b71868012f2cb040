/*
 * Ties page removal to the end of the slide, so the old page stays drawn under the incoming one
 * while it moves; the start and repeat callbacks do nothing.
 */
package consent.ui;

import android.view.View;
import android.view.animation.Animation;

/** Kind 0: when a new page has slid in, the page under it is taken away. */
public final class AnimEndListener implements Animation.AnimationListener {
    public final ConsentRootLayout root;
    public final View oldPage;
    public final int kind;

    public AnimEndListener(ConsentRootLayout root, View oldPage, int kind) {
        this.root = root;
        this.oldPage = oldPage;
        this.kind = kind;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // With a null oldPage, the end of the animation changes nothing.
        if (oldPage != null) {
            root.removeView(oldPage);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
