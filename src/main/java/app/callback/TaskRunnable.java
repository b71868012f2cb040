/*
 * Runs one of several small UI and cache tasks, chosen by an int type code, against a target
 * object whose class depends on that code. Instances are meant to be posted to a Handler or run
 * directly. Types 9 and 12 poll themselves forward with 500 ms delays until a condition holds, and
 * type 8 hands off to a task stored on a shared StateTracker.
 */
package app.callback;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2Layout;

import consent.ui.StateTracker;

import app.startup.AdInitializer;
import app.dialog.LoadDialog;
import app.crossword.ui.EndPageFragment;
import app.webbridge.WebCacheBridge;
import consent.AppPreferences;

public final class TaskRunnable implements Runnable {
    /**
     * Picks the switch branch in run(). Codes with no case do nothing.
     */
    public final int type;
    /**
     * Cast to a different class in each branch, so it must match the type code.
     */
    public final Object target;

    public TaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Takes the pending task and clears it under the tracker's lock, so two racing type-8 runs
     * cannot both run it. The task itself runs outside the lock.
     */
    private final void runPendingRunnable() {
        StateTracker state = (StateTracker) this.target;
        TaskRunnable pending;
        synchronized (state) {
            pending = state.pendingTask;
            state.pendingTask = null;
        }
        if (pending != null) {
            pending.run();
        }
    }

    /**
     * Reposts itself as type 12 every 500 ms until both loadFinished and configReady are true,
     * then counts the start and opens the page. With no mainHandler, polling just stops.
     */
    private final void retryWhenReady() {
        AdInitializer adInit = (AdInitializer) this.target;
        boolean shouldShow = false;
        synchronized (adInit) {
            if (adInit.loadFinished && adInit.configReady) {
                int count = adInit.startCount;
                adInit.startCount = count + 1;
                shouldShow = true;
            }
        }
        if (shouldShow) {
            adInit.tryStartPage();
        } else {
            Handler handler = adInit.mainHandler;
            if (handler != null) {
                handler.postDelayed(new TaskRunnable(12, adInit), 500L);
            }
        }
    }

    @Override
    public final void run() {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                AppPreferences preferences = (AppPreferences) obj;
                try {
                    ((SQLiteDatabase) preferences.database).delete("int_int_cache", null, null);
                } catch (Exception e) {
                    Log.e("GameStateData", "Cleaning int_int_cache failed");
                }
                return;
            case 6:
                // No work is done for this task.
                return;
            case 8:
                runPendingRunnable();
                return;
            // Once noInternet is set, later runs of this case do nothing.
            case 9:
                LoadDialog dialog = (LoadDialog) obj;
                if (!dialog.noInternet) {
                    StateTracker consentState = StateTracker.instance;
                    // A non-null vendor list counts as ready: the dialog is dismissed through its
                    // cancel listener with a null view, then its pending task runs.
                    if ((consentState != null ? consentState.controller.getVendorList() : null) != null) {
                        dialog.cancelListener.onClick(null);
                        Runnable runnable2 = dialog.pendingTask;
                        if (runnable2 != null) {
                            runnable2.run();
                            return;
                        }
                        return;
                    }
                    // The counter is decremented before the test. Example: counter 3 gives two
                    // reposts of checkRunnable, and the third miss shows the no-internet view.
                    int counter = dialog.counter - 1;
                    dialog.counter = counter;
                    if (counter > 0) {
                        dialog.handler.postDelayed(dialog.checkRunnable, 500L);
                        return;
                    }
                    dialog.noInternet = true;
                    View view = dialog.progressView;
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    View view2 = dialog.noInternetView;
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                return;
            case 10:
                EndPageFragment endPageFragment = (EndPageFragment) obj;
                // The end page is rebuilt only while the fragment still has both a view and an
                // activity.
                ViewGroup viewGroup = (ViewGroup) endPageFragment.getView();
                Activity activity = endPageFragment.getActivity();
                if (viewGroup == null || activity == null) {
                    return;
                }
                viewGroup.removeAllViews();
                viewGroup.addView(endPageFragment.inflateEndPage(activity.getLayoutInflater(), viewGroup).getView());
                return;
            case 11:
                ((AboutPageV2Layout) obj).showConsentForm();
                return;
            case 12:
                retryWhenReady();
                return;
            case 13:
                WebCacheBridge webCacheBridge = (WebCacheBridge) obj;
                // This runs a JavaScript function inside the page loaded in the web view.
                webCacheBridge.webView.loadUrl("javascript:ClearLocalStorage();");
                return;
        }
    }
}
