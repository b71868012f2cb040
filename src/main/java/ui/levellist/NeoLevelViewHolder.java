/*
 * Holds a neo level item view and changes its kind in place; passing the current kind does
 * nothing, and any other value is stored and redraws the view.
 */
package ui.levellist;

import android.view.View;

import com.solmevel.crossword_bg_krustoslovici.Grid.NeoLevelListItem;

import androidx.recyclerview.widget.RecyclerView;

public final class NeoLevelViewHolder extends RecyclerView.ViewHolder implements LevelKindUpdater {
    public NeoLevelListItem item;

    public NeoLevelViewHolder(View v) {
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
