package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.crossword.ui.EndPageFragment;
import consent.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class EndPageTest {

    private static EndPageFragment showEndPage(AppCompatActivity host, boolean random) {
        EndPageFragment page = new EndPageFragment();
        page.showsMessage = random;
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * Page type from the stored counters: the rate page (2) once the finished games pass cNR
     * (default PromptSchedule.interval(0) = 4), then cNR moves on by interval(cRC); never after
     * "cRD" = "Y" nor for a random crossword; type 3 is never chosen.
     */
    @Test
    public void pageTypeFollowsTheStoredCounters() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppPreferences prefs = AppPreferences.getInstance(host);

        assertEquals(1, showEndPage(host, false).state);
        assertEquals(1, prefs.getInt("cCG", 0));

        prefs.putString("cCG", "4");
        assertEquals(2, showEndPage(host, false).state);
        assertEquals(5, prefs.getInt("cCG", 0));
        assertEquals(1, prefs.getInt("cRC", 0));
        assertEquals(8 + 5, prefs.getInt("cNR", 0));

        assertEquals(1, showEndPage(host, false).state);
        prefs.putString("cCG", "13");
        assertEquals(2, showEndPage(host, false).state);
        assertEquals(2, prefs.getInt("cRC", 0));
        assertEquals(15 + 14, prefs.getInt("cNR", 0));

        prefs.putString("cCG", "100");
        assertEquals(1, showEndPage(host, true).state);
        assertEquals(101, prefs.getInt("cCG", 0));
        prefs.putString("cRD", "Y");
        assertEquals(1, showEndPage(host, false).state);
        assertEquals(2, prefs.getInt("cRC", 0));
    }
}
