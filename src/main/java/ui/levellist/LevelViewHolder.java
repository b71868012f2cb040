/*
 * Holds a classic level item view and changes its kind in place; passing the current kind does
 * nothing, and any other value is stored and redraws the view.
 */
package ui.levellist;

import android.view.View;

import com.solmevel.crossword_bg_krustoslovici.Grid.LevelListItem;

import androidx.recyclerview.widget.RecyclerView;

public final class LevelViewHolder extends RecyclerView.ViewHolder implements LevelKindUpdater {
    public LevelListItem item;

    public LevelViewHolder(View v) {
        super(v);
    }

    @Override
    public void updateKind(int kind) {
        BaseLevelItemView view = item;
        if (view.kind == kind) return;
        view.kind = kind;
        itemView.invalidate();
    }
}
