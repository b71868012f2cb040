/*
 * Robolectric tests of the consent form shown over the start page on a 360x900dp screen. The tests
 * drive the form page by page through clicks on its ids, then check the IABTCF and MCP keys
 * written to the default SharedPreferences, the number of forms in the start page's container and
 * the StateTracker state. One test builds the page model without an activity and decodes the TC
 * string the writer produces with the IABTCF decoder library. Robolectric draws no frames, so
 * every step that animates goes through settle, which ages all running animations and draws once
 * to end them.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iabtcf.decoder.TCString;
import com.iabtcf.utils.IntIterable;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ads.AdsState;
import app.consent.ConsentPageBuilder;
import consent.ConsentFonts;
import consent.ui.ConsentRootLayout;
import consent.ui.StateTracker;
import consent2.ConsentStore;
import consent2.ConsentWriter;
import services.CacheStore;
import standin.StandInServer;

/** The consent form: opened by itself on a fresh start, stored as IABTCF keys, shown when due. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ConsentFormTest {
    @Test
    public void formOpensOnFreshStartStoresConsentAndStaysAway() throws Exception {
        // GameRun.start waits for the grid, then waitForTerms waits for the terms page, which
        // appears only after the vendor list has been requested, as the recorded request path
        // shows.
        StartPage page = GameRun.start(StartPage.class, R.id.sp_crossword_list);
        waitForTerms(page);
        assertTrue(GameRun.server.requests.contains("/mcp-vendor-list-bg.json"));
        shot(page, "consent_terms");

        click(page, R.id.mcp_tos_accept);
        shot(page, "consent_ad_page");
        click(page, R.id.mcp_ads_see_more);
        shot(page, "consent_purposes");

        // Purpose 1 on, and partner "Рекламна мрежа Алфа" (index 3 by name) on.
        ViewGroup list = page.findViewById(R.id.mcp_purposes_container);
        // Each switch carries its ConsentStore.encodeKey value as a Long tag, which switchOf
        // matches; key (4, 3) is the partner at index 3 named in the comment above.
        switchOf(list, ConsentStore.encodeKey(1, 1)).performClick();
        row(list, page.getString(R.string.mcp_purposes_view_partners)).performClick();
        shot(page, "consent_partners");
        ViewGroup partnerList = page.findViewById(R.id.mcp_partners_container);
        switchOf(partnerList, ConsentStore.encodeKey(4, 3)).performClick();
        click(page, R.id.mcp_partners_back);

        // The "partners" link of purpose 1 lists the partners that use it.
        list = page.findViewById(R.id.mcp_purposes_container);
        // Tapping the purpose row changes its content with an animation, so settle ends it before
        // the mcp_subview_with_link_vendors view is searched for.
        row(list, "Съхраняване и достъп до информация на устройството").performClick();
        settle(page);
        find(list, v -> v.getId() == R.id.mcp_subview_with_link_vendors).performClick();
        shot(dialog().getWindow().getDecorView(), "consent_partners_dialog");
        RecyclerView partners = dialog().findViewById(R.id.mcp_part_dialog_list);
        // The partners dialog for purpose 1 must list three entries.
        assertEquals(3, partners.getAdapter().getItemCount());
        dialog().findViewById(R.id.mcp_part_dialog_close).performClick();

        // Back (the page's back callback) towards the ad page: the unsaved choices are asked about.
        page.getOnBackPressedDispatcher().onBackPressed();
        shot(dialog().getWindow().getDecorView(), "consent_unsaved_dialog");
        // Choosing save in the unsaved-choices dialog stores the choices and closes the form,
        // which the container checks below confirm.
        dialog().findViewById(R.id.mcp_unsaved_save).performClick();
        settle(page);

        ViewGroup container = page.findViewById(R.id.start_page_global_container);
        assertNotNull(find(container, v -> v.getId() == R.id.sp_crossword_list));
        assertEquals(null, find(container, v -> v instanceof ConsentRootLayout));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(page);
        // IABTCF consent strings are binary, the first character standing for id 1, so purpose 1
        // alone reads "1" and the flag of vendor 755 sits at index 754.
        assertEquals("1", prefs.getString("IABTCF_PurposeConsents", null));
        assertEquals('1', prefs.getString("IABTCF_VendorConsents", "").charAt(755 - 1));
        assertEquals(1, prefs.getInt("IABTCF_gdprApplies", 0));
        assertFalse(prefs.getBoolean("MCP_ACC_ALL", true));
        assertTrue(prefs.getInt("MCP_ON", 0) > 0);
        // Only the low four bits are compared: state 2 is stored consent, as the schedule test
        // treats it, and location 1 is the one where the form is shown, 2 being outside the EEA
        // there.
        assertEquals(2, prefs.getInt("MCPState", 0) & 0xf);
        assertEquals(1, prefs.getInt("MCPLoc", 0) & 0xf);

        // The next start reads the stored state: the form stays away.
        GameRun.restart();
        StartPage next = GameRun.start(StartPage.class, R.id.sp_crossword_list);
        ViewGroup nextContainer = next.findViewById(R.id.start_page_global_container);
        assertEquals(null, find(nextContainer, v -> v instanceof ConsentRootLayout));
    }

    @Test
    public void aDueResumeKeepsTheOneOpenFormAndItsAnswerFreesTheGrid() throws Exception {
        StartPage page = GameRun.start(StartPage.class, R.id.sp_crossword_list);
        waitForTerms(page);
        ViewGroup container = page.findViewById(R.id.start_page_global_container);
        // The user comes back more than ten minutes later: the prompt is forced again.
        AdsState.lastTime -= 601;
        GameRun.pauseAndResume(page);
        // The forced prompt must reuse the open form: the container still holds exactly one.
        assertEquals(1, count(container));

        click(page, R.id.mcp_tos_accept);
        click(page, R.id.mcp_ads_accept);
        assertEquals(0, count(container));
        // Real touch events are dispatched through the activity at 10 pixels inside tile 0's
        // window position, so a form layer left over the grid would catch them; the started level
        // 0 proves the grid receives touches again.
        View tile = ((RecyclerView) page.findViewById(R.id.sp_crossword_list)).findViewHolderForAdapterPosition(0).itemView;
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("solmevel.levelToStart", -1));
    }

    @Test
    public void tcStringDecodesToTheChoices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The page model is built outside any activity: ConsentFonts.prefs gets a CacheStore over
        // the default preferences and the vendor list is read from the file that the test server
        // hands out.
        ConsentFonts.prefs = new CacheStore(PreferenceManager.getDefaultSharedPreferences(app));
        ConsentPageBuilder page = new ConsentPageBuilder();
        page.load(app, new String(Files.readAllBytes(Paths.get(StandInServer.VENDOR_LIST)), UTF_8));
        page.codec.update(ConsentStore.encodeKey(1, 3), true);
        page.codec.update(ConsentStore.encodeKey(4, 3), true);
        // Purpose 3 and vendor key (4, 3) are on, written for consent screen 2 without accept-all.
        new ConsentWriter(page, 2, false).run();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        TCString tc = TCString.decode(prefs.getString("IABTCF_TCString", null));
        // Consents hold only the switched entries, 3 and 755, while the legitimate-interest and
        // disclosed-vendor sets come from the vendor list itself; the CMP id, list version,
        // screen, language, publisher country and additional-consent string are compared as given.
        assertEquals(List.of(3), ids(tc.getPurposesConsent()));
        assertEquals(List.of(755), ids(tc.getVendorConsent()));
        assertEquals(List.of(2, 7), ids(tc.getPurposesLITransparency()));
        assertEquals(List.of(40, 755), ids(tc.getVendorLegitimateInterest()));
        assertEquals(List.of(12, 40, 63, 755), ids(tc.getDisclosedVendors()));
        assertEquals(414, tc.getCmpId());
        assertEquals(48, tc.getVendorListVersion());
        assertEquals(2, tc.getConsentScreen());
        assertEquals("BG", tc.getConsentLanguage());
        assertEquals("BG", tc.getPublisherCC());
        assertEquals("2~~dv.89.229", prefs.getString("IABTCF_AddtlConsent", null));
    }

    @Test
    public void promptScheduleFollowsTheStoredState() throws Exception {
        // A consent given today keeps the form away at the start; the states below are set here.
        GameRun.startApp();
        GameRun.storeConsent();
        GameRun.restart();
        StartPage page = GameRun.start(StartPage.class, R.id.sp_crossword_list);
        ViewGroup container = page.findViewById(R.id.start_page_global_container);
        StateTracker tracker = StateTracker.instance;
        // Whole days since the epoch, the same formula UiUtils.save uses when it marks consent as
        // given.
        int today = (int) (System.currentTimeMillis() / 86400000L);
        // Seconds, the unit of tracker.uptime: the lapse check below expects now plus 259200,
        // three days of 86400 seconds.
        long now = System.currentTimeMillis() / 1000L;

        // Consent given 360 days ago or 14 days "ahead" still holds; 361 days ago it lapses to
        // pending, with the next check in three days.
        tracker.location = 1;
        // Both a day 360 days back and a day 14 ahead keep state 2 even on a forced check.
        for (int day : new int[] {today - 360, today + 14}) {
            tracker.setState(2, day);
            page.maybeShowPrompt(true);
            assertEquals(2, tracker.state & 0xf);
        }
        // At 361 days the consent lapses: the unforced check sets state 1 and a next check three
        // days on, within 60 seconds, and opens no form.
        tracker.setState(2, today - 361);
        tracker.setUptime(-1);
        int forms = count(container);
        page.maybeShowPrompt(false);
        assertEquals(1, tracker.state & 0xf);
        assertTrue(Math.abs(tracker.uptime - (now + 259200)) < 60);
        assertEquals(forms, count(container));

        // Three days later the unforced check opens the form at the ad page (mode 2).
        tracker.setUptime(now - 1);
        page.maybeShowPrompt(false);
        assertEquals(forms + 1, count(container));
        assertEquals(2, ConsentFonts.layoutMode);

        // Not in the EEA: nothing, even when forced.
        tracker.location = 2;
        tracker.setState(0, 0);
        page.maybeShowPrompt(true);
        assertEquals(forms + 1, count(container));
    }

    /** The form waits for the vendor list in steps of half a second. */
    private static void waitForTerms(StartPage page) throws Exception {
        // Runs against a 20-second real-time deadline; each round advances the main looper 100 ms
        // of clock time and sleeps 10 ms of real time so work off that looper can proceed.
        for (long end = System.nanoTime() + 20_000_000_000L; page.findViewById(R.id.mcp_tos_accept) == null; ) {
            assertTrue("form shown", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Collects the ids in iteration order, so the List.of comparisons check both members and their
     * order.
     */
    private static List<Integer> ids(IntIterable set) {
        List<Integer> ids = new ArrayList<>();
        set.forEach(ids::add);
        return ids;
    }

    /**
     * Idles first so a pending show has run, then returns the newest dialog, so each call sees the
     * dialog opened by the previous step.
     */
    private static android.app.Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Counts only direct children that are forms, so a duplicate form added to the container would
     * show as 2.
     */
    private static int count(ViewGroup container) {
        int forms = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            forms += container.getChildAt(i) instanceof ConsentRootLayout ? 1 : 0;
        }
        return forms;
    }

    private static void click(Activity page, int id) throws Exception {
        page.findViewById(id).performClick();
        settle(page);
    }

    /**
     * Depth-first and pre-order, testing the root itself first; returns the first match or null
     * when none matches.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View switchOf(View view, long key) {
        // The tag must be a boxed Long equal to the key; an Integer tag with the same value would
        // not match.
        return find(view, v -> v instanceof SwitchCompat && Long.valueOf(key).equals(v.getTag()));
    }

    /** The list row that shows the text. */
    private static View row(View list, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; the row is
        // the text view's parent.
        return (View) find(list, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).getParent();
    }

    /**
     * Robolectric draws no frames, so the form's slide animations never move on: they are set to
     * have started long ago, then drawn once, which ends them and runs their end listeners.
     */
    private static void settle(Activity page) throws Exception {
        View decor = page.getWindow().getDecorView();
        age(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The one second of looper time runs the work that the end listeners posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @SuppressWarnings("unchecked")
    private static void age(View view) throws Exception {
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.setStartTime(-60000);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                age(group.getChildAt(i));
            }
            // Views animating out are kept in mDisappearingChildren rather than among the group's
            // children, so they are read by reflection and aged too; a null list counts as empty
            // and a copy is iterated.
            Field leaving = ViewGroup.class.getDeclaredField("mDisappearingChildren");
            leaving.setAccessible(true);
            List<View> views = (List<View>) leaving.get(group);
            for (View child : views == null ? List.<View>of() : new ArrayList<>(views)) {
                age(child);
            }
        }
    }

    private static void shot(Activity page, String name) throws Exception {
        // Settles first so the screenshot shows the end state of every animation.
        settle(page);
        System.out.println("Screenshot: " + GameRun.screenshot(page, name).getAbsolutePath());
    }

    /** A dialog has its own window. */
    private static void shot(View window, String name) throws Exception {
        // Only idles, without settling, and takes the dialog's own decor view, since the dialog is
        // not part of the activity's window.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screenshot: " + GameRun.screenshot(window, name).getAbsolutePath());
    }
}
