package ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solmevel.crossword_bg_krustoslovici.OtherAppsPage;

import app.consent.SpanUtils;

import app.font.FontCache;

import consent.AppPreferences;

import glyphs.GlyphBitmaps;

import interstitial.InterstitialGate;

/**
 * App-wide state shared by the pages: the grid's column count, the queue of level tiles to
 * redraw, the ad and consent flags, the time helpers, and the store, mail and share links.
 */
public final class AdsState {
    public static final String CONTACT_EMAIL = "support@studio.example";

    /** Columns of the level grid, from R.integer.start_page_cols; also the unlock row width. */
    public static int columnCount = 1;
    public static boolean darkMode;
    public static boolean fullWidthGrid;
    public static boolean needsRefresh;
    /** Levels whose tiles are rebound when the start page resumes (at most 10). */
    public static int pendingCount;
    /**
     * pendingCount indexes this array, so it must stay within 0 to 10.
     */
    public static final int[] pendingPositions = new int[10];
    public static long lastTime;
    /** First-run time in seconds (stored as cIT). */
    public static long timestamp;
    public static boolean consentRequired;
    public static boolean nonPersonalized;

    public static long now() {
        return SpanUtils.currentTimeSeconds();
    }

    public static long readTimestamp() {
        return now();
    }

    /** Pause and resume hook of the pages; there is no ad SDK here to pause or resume. */
    public static void update() {
    }

    /** Whether the rate prompt was already closed for good ("cRD"). */
    public static boolean isRateDialogClosed(Context context) {
        // A missing key gives null, which never equals "Y", so the prompt counts as still open.
        return "Y".equals(AppPreferences.getInstance(context).cache.get("cRD"));
    }

    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The store app's own scheme comes first. Without a store app, the web page opens instead,
        // and with no browser either nothing happens.
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * A URL that no installed app can open is ignored without an error.
     */
    public static void openUrl(Context context, String url) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void contactUs(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_EMAIL));
        // The subject line is the app's visible label.
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        try {
            start(context, intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void shareApp(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        start(context, Intent.createChooser(send, null));
    }

    public static void openAppList(Activity activity) {
        activity.startActivity(new Intent(activity, OtherAppsPage.class));
    }

    /** Shows the interstitial through the ad stand-in when one is ready. */
    public static void showAd(Context context) {
        if (context instanceof Activity) {
            InterstitialGate.isReady((Activity) context);
        }
    }

    /**
     * Letter images for a view of the given width: mode 1 the input buttons (a button is about an
     * eighth of the width), 2 the crossword grid.
     */
    public static GlyphBitmaps createGlyphBitmaps(int mode, int width, FontCache fonts, int color) {
        // Mode 1 divides by 8 and any other mode by 6, with a floor of 16 px. For example, a width
        // of 720 gives 90 in mode 1 and 120 in mode 2, and a width of 100 in mode 1 gives 16, not
        // 12.
        int size = Math.max(16, width / (mode == 1 ? 8 : 6));
        return new GlyphBitmaps(size, fonts.typeface, fonts.mediumTypeface, color);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
