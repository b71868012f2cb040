package cache;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Scroll helper of the level list: data is the list. */
public final class CacheStore {
    public final RecyclerView data;

    public CacheStore(RecyclerView list) {
        this.data = list;
    }

    /** Minus the top of the first visible child. */
    public int computeOffset() {
        View first = data.getChildAt(0);
        // With no child the offset is 0. For example, a first child whose top is -40 gives 40.
        return first == null ? 0 : -first.getTop();
    }
}
