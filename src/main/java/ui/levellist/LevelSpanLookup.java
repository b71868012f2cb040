package ui.levellist;

import androidx.fragment.app.g_2;

import ads.AdsState;

// Span lookup that gives the item at fullSpanPosition a whole row.
//   • Other items: span 1 (normal columns)
//   • fullSpanPosition: span = full column count (whole row)
public final class LevelSpanLookup extends g_2 {

    /**
     * Position that gets a whole row; every other position takes one column.
     */
    public int fullSpanPosition;

    public LevelSpanLookup(int columnCount) {
        super(columnCount);
    }

    /**
     * Returns AdsState.spanCount for fullSpanPosition and 1 for anything else, so the full row
     * follows AdsState.spanCount rather than the constructor argument.
     */
    @Override
    public int l(int position) {
        return (position == fullSpanPosition) ? AdsState.spanCount : 1;
    }
}
