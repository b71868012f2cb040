package interstitial;

import android.app.Activity;

/**
 * Stand-in for the interstitial ad service, which is not here. It never shows a real ad: it only
 * tells the game whether an ad is ready. Nothing is ready unless a test sets {@link #ready}; an ad
 * that is ready counts as shown once the game asks for it.
 */
public final class InterstitialGate {
    public static InterstitialGate instance;
    public static boolean ready;
    public static int shown;

    public void prepare(Activity activity) {
    }

    public static boolean isReady(Activity activity) {
        if (!ready) {
            return false;
        }
        ready = false;
        shown++;
        return true;
    }
}
