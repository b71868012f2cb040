package ui.levellist;

import androidx.recyclerview.widget.GridLayoutManager;

import ads.AdsState;

// Span lookup that gives the item at fullSpanPosition a whole row.
//   • Other items: span 1 (normal columns)
//   • fullSpanPosition: span = full column count (whole row)
public final class LevelSpanLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Position that gets a whole row; every other position takes one column.
     */
    public int fullSpanPosition;

    public LevelSpanLookup(int columnCount) {
    }

    /**
     * Returns AdsState.columnCount for fullSpanPosition and 1 for anything else, so the full row
     * follows AdsState.columnCount rather than the constructor argument.
     */
    @Override
    public int getSpanSize(int position) {
        return (position == fullSpanPosition) ? AdsState.columnCount : 1;
    }
}
