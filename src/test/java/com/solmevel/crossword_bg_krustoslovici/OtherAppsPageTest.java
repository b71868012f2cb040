/*
 * Robolectric test of the page listing other apps. It waits until the list has one row per entry
 * of CacheKeyFactory.titles and checks each row's title in order. It then taps a row and expects a
 * store intent for the package at the same index, and finally the back arrow must finish the page.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import keys.CacheKeyFactory;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsPageTest {

    /** The list shows every app of the table; a row opens that app's store page; the arrow closes. */
    @Test
    public void listsTheAppsAndOpensARowsStorePage() throws Exception {
        OtherAppsPage page = GameRun.start(OtherAppsPage.class, R.id.other_apps_list);
        RecyclerView list = page.findViewById(R.id.other_apps_list);
        // The wait holds only once every row is a child at the same time, so the test screen must
        // be tall enough to lay out the whole list.
        GameRun.waitFor(() -> list.getChildCount() == CacheKeyFactory.titles.length);
        System.out.println("Screenshot: " + GameRun.screenshot(page, "other_apps").getAbsolutePath());
        for (int i = 0; i < CacheKeyFactory.titles.length; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.app_title);
            assertEquals(CacheKeyFactory.titles[i], title.getText().toString());
        }

        // Row 1 must open the market details of appPackages[1], which ties a row's position to the
        // package at that index.
        list.getChildAt(1).performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + CacheKeyFactory.appPackages[1], store.getDataString());

        page.findViewById(R.id.hac_back_arrow).performClick();
        assertTrue(page.isFinishing());
    }
}
