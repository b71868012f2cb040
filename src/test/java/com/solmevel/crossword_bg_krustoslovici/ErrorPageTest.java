/*
 * Runs StartPage under a plain android.app.Application instead of the game's own. It checks that
 * the page shows the error layout (ep_something_wrong) rather than the crossword list. It also
 * checks that the restart-instructions link opens a dialog with the expected text that OK
 * dismisses, and that the contact link starts an ACTION_SENDTO intent.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ErrorPageTest {

    @Test
    public void wrongApplicationShowsTheErrorPage() throws Exception {
        // GameRun.start waits until ep_something_wrong is present, which only the error layout
        // has.
        StartPage page = GameRun.start(StartPage.class, R.id.ep_something_wrong);
        assertNull(page.findViewById(R.id.sp_crossword_list));
        GameRun.screenshot(page, "error_page");

        // The instructions link opens the instructions; OK closes them
        page.findViewById(R.id.ep_restart_instructions).performClick();
        // The dialog fragment is added asynchronously, so the main looper is run until its tag can
        // be found.
        GameRun.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("RestartInstructions") != null);
        DialogFragment instructions = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("RestartInstructions");
        AlertDialog dialog = (AlertDialog) instructions.getDialog();
        assertEquals(page.getText(R.string.txtRestartInstructions).toString(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal runs on the main looper, so the looper is idled before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        page.findViewById(R.id.ep_contact_us).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
    }
}
