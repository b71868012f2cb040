package com.solmevel.crossword_bg_krustoslovici;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;

import consent.ui.ConsentRootLayout;

/**
 * Back callbacks of the app's pages. Kind 1: the start page's, enabled while the consent form
 * shows over the page; back then goes to the form.
 */
public final class PageBackCallback extends OnBackPressedCallback {
    public final int kind;
    public final Object owner;

    public PageBackCallback(int kind, Object owner) {
        // Starts disabled; showForm enables it while a form is open.
        super(false);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void handleOnBackPressed() {
        ViewGroup container = ((StartPage) owner).findViewById(R.id.start_page_global_container);
        // Walks from the top-most child down, so the newest form gets the back press. With no
        // container the loop is skipped.
        for (int i = container == null ? 0 : container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child instanceof ConsentRootLayout) {
                ((ConsentRootLayout) child).goBack(false);
                return;
            }
        }
    }
}
