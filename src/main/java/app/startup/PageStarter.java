package app.startup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solmevel.crossword_bg_krustoslovici.GlobalApp;
import com.solmevel.crossword_bg_krustoslovici.R;

import app.callback.TaskRunnable;

import consent.ui.PostShowRunnable;

import pagekit.AboutPageListener;

/**
 * Puts a page's content in place once the app's start-up work is done: at once when it is
 * already done, otherwise the page shows the app icon and waits in AdInitializer.pendingPage.
 */
public final class PageStarter {
    /** Id of the view that holds the page's content. */
    public final int containerId;
    /** The page, as an AdStartCallback. */
    public Object page;
    /** The page helper that LocaleUtil.setLayout returned. */
    public AboutPageListener pageListener;

    /** The two middle arguments are not read. */
    public PageStarter(int containerId, int b, int c, int unused) {
        // Only the container id is kept.
        this.containerId = containerId;
    }

    public final void start(Activity page, GlobalApp app) {
        this.page = page;
        AdInitializer state = app.appState;
        boolean ready;
        // The flags are read and pendingPage is set under state's lock, as one step.
        synchronized (state) {
            ready = state.configReady && state.loadFinished;
            if (!ready) {
                state.pendingPage = this;
                // Created once, on the main looper, and then reused.
                if (state.mainHandler == null) {
                    state.mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        if (ready) {
            // Start-up is already done, so the content goes in place right away, without posting.
            new PostShowRunnable(this, page, false, 1).run();
        } else {
            // The app icon stands in for the page until start-up is done.
            page.setContentView(R.layout.splash_placeholder);
            // Posted rather than run, so it runs on the main thread after this method returns.
            state.mainHandler.post(new TaskRunnable(12, state));
        }
    }
}
