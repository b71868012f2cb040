package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prompts.PromptState;

/** The promo outcome of the end window, reported to the game's server when the start page resumes. */
@RunWith(RobolectricTestRunner.class)
public class PromoPingTest {

    /**
     * Counts only report requests, with or without a query; consent or ping requests to the same
     * server are not counted.
     */
    private static long reports() {
        return GameRun.server.requests.stream().filter(r -> r.startsWith("/android_games/api.php")).count();
    }

    /** Lets the report's request end (it runs on its own thread) and its answer reach the page. */
    private static void settle() throws InterruptedException {
        // About 500 ms in all (20 times 25 ms); a report request that takes longer is missed by
        // the following checks.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void promoOutcomeIsReportedOnResumeAndKeptWhileTheServerIsDown() throws Exception {
        StartPage page = GameRun.start(StartPage.class, R.id.sp_crossword_list);
        String server = System.getProperty("crossword.server");
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port that is most likely unused,
        // so the report's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The promo card of the end window was opened (PromoClickListener): stage 1, 100 steps, 5 tries.
        PromptState promo = PromptState.getInstance();
        promo.stage = 1;
        promo.remaining = 100;
        promo.attempts = 5;

        System.setProperty("crossword.server", "http://127.0.0.1:" + closedPort);
        GameRun.pauseAndResume(page);
        settle();
        assertEquals("kept for a later try", 1, promo.stage);
        // A failed try keeps the stage and uses up one of the tries, so 5 becomes 4.
        assertEquals(4, promo.attempts);

        System.setProperty("crossword.server", server);
        GameRun.pauseAndResume(page);
        settle();
        assertEquals("not again within a minute", 0, reports());

        // lastShownTime counts in seconds here: 61 moves the last try just over a minute back.
        promo.lastShownTime -= 61; // a minute later
        GameRun.pauseAndResume(page);
        settle();
        assertTrue(GameRun.server.requests.contains("/android_games/api.php?PROMO=Y"));
        assertEquals(0, promo.stage);
        // Once the stage is 0, another resume must send nothing, so the count stays at 1.
        GameRun.pauseAndResume(page);
        settle();
        assertEquals(1, reports());
    }
}
