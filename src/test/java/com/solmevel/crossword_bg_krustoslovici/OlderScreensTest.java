/*
 * Robolectric tests for two older info screens, the about-game page and the ad-settings page. Each
 * test opens its page through open, checks what it shows, and uses clicked to tap a view and read
 * back the activity that the tap started. The ad-settings test also flips the personalized-ads
 * switch and checks both the shared AdsState flag and the stored preference. Both tests end by
 * tapping the back arrow and expecting the page to finish.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.AdsState;
import consent.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * setup() runs the activity through create, start and resume with an explicit intent, so its
     * views exist and are laid out before the test touches them.
     */
    private static <T extends Activity> T open(Class<T> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * Returns the action and data of the started activity, joined by a space.
     * getNextStartedActivity takes that intent off Robolectric's queue, so each call sees one new
     * start, and a tap that starts nothing gives null and makes this throw.
     */
    private static String clicked(Activity page, int id) {
        page.findViewById(id).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void aboutGamePageShowsVersionPolicyAndContact() throws Exception {
        AboutGamePage page = open(AboutGamePage.class);
        assertEquals("1.0", ((TextView) page.findViewById(R.id.about_game_version_text)).getText().toString());
        GameRun.screenshot(page, "about_game_old");
        assertEquals("android.intent.action.VIEW https://studio.example/privacy_policy?hl=bg",
                clicked(page, R.id.about_game_user_policy));
        // Only the SENDTO action and the mailto scheme are checked, not the address.
        assertTrue(clicked(page, R.id.about_game_contact_us).startsWith("android.intent.action.SENDTO mailto:"));
        page.findViewById(R.id.hac_back_arrow).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void adSettingsPageStoresTheChoiceAndOpensItsLinks() throws Exception {
        // AdsState.nonPersonalized is static and outlives a test, so it is reset first; the switch
        // must then open checked, and one click must set the flag and store "Y" under cNPA.
        AdsState.nonPersonalized = false;
        AdSettingsPage page = open(AdSettingsPage.class);
        Switch personalized = page.findViewById(R.id.personalized_ads_switch);
        assertTrue(personalized.isChecked());
        personalized.performClick();
        assertTrue(AdsState.nonPersonalized);
        assertEquals("Y", AppPreferences.getInstance(page).cache.get("cNPA"));
        GameRun.screenshot(page, "ad_settings_old");

        assertEquals("android.intent.action.VIEW http://policies.google.com/technologies/partner-sites?hl=bg",
                clicked(page, R.id.ad_settings_data_processing));
        assertEquals("android.intent.action.VIEW http://support.google.com/admob/answer/9012903?hl=bg",
                clicked(page, R.id.ad_settings_ad_providers));
        assertTrue(clicked(page, R.id.ad_settings_contact_us).startsWith("android.intent.action.SENDTO mailto:"));
        page.findViewById(R.id.hac_back_arrow).performClick();
        assertTrue(page.isFinishing());
    }
}
