/*
 * RecyclerView row holder that keeps its row's ConstraintLayout in a public field, which is
 * assigned after construction.
 */
package app.crossword.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout layout;

    public AppViewHolder(View view) {
        super(view);
    }
}
