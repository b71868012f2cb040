package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solmevel.crossword_bg_krustoslovici.GlobalApp;
import com.solmevel.crossword_bg_krustoslovici.R;

import app.callback.TaskRunnable;
import app.startup.AdInitializer;

import consent.ui.PostShowRunnable;

/**
 * Puts a page's content in place once the app's start-up work is done: at once when it is
 * already done, otherwise the page shows the app icon and waits in AdInitializer.pendingAd.
 */
public final class q6 {
    /** Id of the view that holds the page's content. */
    public final int a;
    public final int b;
    public final int c;
    /** The page, as an AdStartCallback. */
    public Object d;
    /** The page helper that LocaleUtil.setLayout returned (a pagekit.AboutPageListener). */
    public Object e;

    public q6(int containerId, int b, int c, int unused) {
        this.a = containerId;
        this.b = b;
        this.c = c;
    }

    public final void a(Activity page, GlobalApp app) {
        d = page;
        AdInitializer state = app.appState;
        boolean ready;
        synchronized (state) {
            ready = state.configReady && state.loadFinished;
            if (!ready) {
                state.pendingAd = this;
                if (state.mainHandler == null) {
                    state.mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        if (ready) {
            new PostShowRunnable(this, page, false, 1).run();
        } else {
            // The app icon stands in for the page until start-up is done.
            page.setContentView(R.layout.splash_placeholder);
            state.mainHandler.post(new TaskRunnable(12, state));
        }
    }
}
