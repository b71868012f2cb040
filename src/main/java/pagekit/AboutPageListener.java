package pagekit;

import android.app.Activity;

/** Told when the consent form over a page has closed. */
public interface AboutPageListener {
    /**
     * Called after the form closes. LocaleUtil uses it to apply the window insets again.
     */
    void onConsentFinished(Activity activity, int result);
}
