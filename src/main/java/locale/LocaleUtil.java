package locale;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import pagekit.AboutPageListener;

/** Sets a page's layout and keeps its window insets current. */
public final class LocaleUtil implements AboutPageListener {

    /**
     * Returns a new listener that applies the insets again when the consent form closes.
     */
    public static AboutPageListener setLayout(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        // Requested again because the views just set missed the last inset dispatch.
        apply(activity);
        return new LocaleUtil();
    }

    /** Dispatches the window insets again, for the views laid out since the last dispatch. */
    public static void apply(Activity activity) {
        activity.getWindow().getDecorView().requestApplyInsets();
    }

    /** Whether the page is laid out right to left, which moves the logo text up. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onConsentFinished(Activity activity, int result) {
        apply(activity);
    }
}
