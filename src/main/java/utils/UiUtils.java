package utils;

import app.consent.ConsentPageBuilder;

import consent.ui.StateTracker;

import consent2.ConsentWriter;

/** Stores the consent form's choices. */
public final class UiUtils {

    /**
     * Writes the choices as the IABTCF keys (screen is the form page they were made on) and marks
     * the consent as given today, so the form is not offered again until it is due.
     */
    public static void save(ConsentPageBuilder page, int screen, boolean allConsent) {
        // The choices are written first; the date below only marks when they were given.
        new ConsentWriter(page, screen, allConsent).run();
        StateTracker tracker = StateTracker.instance;
        if (tracker != null) {
            // Days since the epoch in UTC, at 86,400,000 ms a day. With no tracker, the keys are
            // still written but no date is kept.
            tracker.setState(2, (int) (System.currentTimeMillis() / 86400000L));
        }
    }
}
