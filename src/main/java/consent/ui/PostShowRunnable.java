package consent.ui;

import android.app.Activity;
import android.content.Context;

import app.startup.AdStartCallback;
import app.startup.PageStarter;

import consent.ConsentFonts;

import locale.LocaleUtil;

/**
 * Kind 1: sets a waiting page's layout (its getLayoutId()) and builds the page with reset().
 * Kind 0: shows the first page of a consent form whose vendor list is there: the terms (mode 1),
 * the ad page (mode 2) or the purposes (mode 3).
 */
public final class PostShowRunnable implements Runnable {
    public final Object target;
    public final Object context;
    public final boolean deferred;
    public final int kind;

    public PostShowRunnable(PageStarter starter, Activity activity, boolean deferred, int kind) {
        this.target = starter;
        this.context = activity;
        this.deferred = deferred;
        this.kind = kind;
    }

    public PostShowRunnable(ConsentRootLayout root, boolean auto, Context context) {
        this.target = root;
        this.context = context;
        this.deferred = auto;
        this.kind = 0;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // A form over a page that is closing is not shown.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // Any mode other than 1 or 2 opens page 3, the purposes. Mode 2 opens page 4, the ad
            // page.
            int mode = ConsentFonts.layoutMode;
            ((ConsentRootLayout) target).pushPage(mode == 1 ? 1 : mode == 2 ? 4 : 3);
            return;
        }
        PageStarter starter = (PageStarter) target;
        Activity activity = (Activity) context;
        // The page may have closed between posting and running. Then its layout is not set and
        // nothing is built.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AdStartCallback page = (AdStartCallback) starter.page;
        // The layout is set before page.reset() builds the page. The returned listener is kept on
        // the starter.
        starter.pageListener = LocaleUtil.setLayout(activity, page.getLayoutId());
        page.reset();
    }
}
