package ui.levellist;

import android.view.View;

/**
 * Click listeners of the app's lists. Kind 3: a tile of the level grid opens its level, the wide
 * "new crossword" tile level -1; padding tiles do nothing.
 */
public final class LevelTileClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public LevelTileClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Both casts hold only while owner is the level list's adapter and the clicked view is a
        // level tile.
        LevelListAdapter adapter = (LevelListAdapter) owner;
        int position = ((BaseLevelItemView) view).position;
        // The new-crossword tile is tested first, so it never opens a level. Positions at or past
        // numberOfLevels are padding and do nothing.
        if (position == adapter.newCrosswordPosition) {
            adapter.activity.onLevelSelected(-1);
        } else if (position < adapter.numberOfLevels) {
            adapter.activity.onLevelSelected(position);
        }
    }
}
