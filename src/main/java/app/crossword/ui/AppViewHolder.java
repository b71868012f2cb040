package app.crossword.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import i1.a1_2;

/**
 * Holder that keeps the inflated row layout so binding skips a lookup.
 */
public final class AppViewHolder extends a1_2 {
    public ConstraintLayout layout;

    public AppViewHolder(View view) {
        super(view);
    }
}
