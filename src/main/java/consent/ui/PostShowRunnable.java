package consent.ui;

import android.app.Activity;

import com.google.android.gms.internal.ads.q6;

import app.startup.AdStartCallback;

import locale.LocaleUtil;

/**
 * Kind 1: sets a waiting page's layout (its getState()) and builds the page with reset().
 */
public final class PostShowRunnable implements Runnable {
    public final Object target;
    public final Object context;
    public final boolean deferred;
    public final int kind;

    public PostShowRunnable(q6 ad, Activity activity, boolean deferred, int kind) {
        this.target = ad;
        this.context = activity;
        this.deferred = deferred;
        this.kind = kind;
    }

    @Override
    public void run() {
        q6 ad = (q6) target;
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AdStartCallback page = (AdStartCallback) ad.d;
        ad.e = LocaleUtil.setLayout(activity, page.getState());
        page.reset();
    }
}
