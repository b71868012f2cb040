/*
 * RecyclerView for the level list that asks its adapter to refresh styles against the current
 * Context before each measure pass, then measures as usual.
 */
package com.solmevel.crossword_bg_krustoslovici.Grid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import ui.levellist.LevelListAdapter;

public class LevelListRecyclerView extends RecyclerView {

    /**
     * Constructs a new View with the given Context and set of attributes.
     */
    public LevelListRecyclerView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            // An adapter that is not a LevelListAdapter throws ClassCastException here. That
            // exception, or any thrown by refreshStyles, is logged and swallowed so measuring
            // still goes on.
            try {
                LevelListAdapter levelListAdapter = (LevelListAdapter) adapter;
                levelListAdapter.refreshStyles(getContext());
            } catch (Exception unused) {
                Log.e("LevelList", "Wrong adapter type");
            }
        }
        // Runs whatever the outcome of the refresh, including when no adapter is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
