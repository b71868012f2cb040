package com.solmevel.crossword_bg_krustoslovici;

import android.view.View;

import e.BaseActivity;

/**
 * Click listener that makes a view act like the system back button for the given activity.
 */
public final class BackArrowListener implements View.OnClickListener {
    public final BaseActivity activity;

    public BackArrowListener(BaseActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
