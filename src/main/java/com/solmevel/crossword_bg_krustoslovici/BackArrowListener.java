/*
 * Forwards every click on its view to the stored activity's onBackPressed, so an on-screen arrow
 * behaves like the system back action.
 */
package com.solmevel.crossword_bg_krustoslovici;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class BackArrowListener implements View.OnClickListener {
    public final AppCompatActivity activity;

    public BackArrowListener(AppCompatActivity context) {
        activity = context;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
