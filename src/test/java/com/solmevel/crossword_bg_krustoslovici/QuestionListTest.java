/*
 * Robolectric test of the clue list on a crossword page, built on CrosswordPageTest's helpers for
 * seeding progress, opening a level from the grid and idling. The list must show four clues with
 * the controller in state 3. Tapping clue 3 must close the list, select that clue and put the
 * controller in state 1. Back must close a reopened list without leaving the page. A press held on
 * the question must open a copy popup that puts the clue text on the clipboard.
 */
package com.solmevel.crossword_bg_krustoslovici;

import static com.solmevel.crossword_bg_krustoslovici.CrosswordPageTest.idle;
import static com.solmevel.crossword_bg_krustoslovici.CrosswordPageTest.openFromGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crossword.play.CrosswordController;
import com.solmevel.crossword_bg_krustoslovici.Views.QuestionView;
import questions.QuestionViewHolder;

@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {


    @Test
    public void listsTheCluesAndSelectsTheTappedOne() throws Exception {
        StartPage start = CrosswordPageTest.startGrid();
        // Level 4 with clue 1 (КОРАБ) solved.
        CrosswordPageTest.store(4, (0b10 << 4) + 0b1100 + 2);
        CrosswordPage page = openFromGrid(start, 4);
        CrosswordController game = page.game;

        page.findViewById(R.id.cp_open_list).performClick();
        idle(100);
        RecyclerView list = page.findViewById(R.id.cp_question_list);
        assertNotNull(list);
        assertEquals(4, list.getAdapter().getItemCount());
        // The controller's state codes are pinned here: 3 while the list is open and 1 after a
        // clue is chosen, so changing those codes means updating this test.
        assertEquals(3, game.state);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cp_list_title).getVisibility());
        // Adapter positions follow clue numbers, so position 1 is the solved clue 1, and it still
        // shows its question text.
        QuestionViewHolder solved = (QuestionViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Плава по морето", solved.question.getText().toString());
        GameRun.screenshot(page, "list_open");

        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(100);
        assertEquals(3, game.selectedClue);
        assertEquals(1, game.state);
        // Closing the list removes its view rather than hiding it, so the lookup must give null.
        assertNull(page.findViewById(R.id.cp_question_list));
        assertEquals("Горско животно с пухкава опашка",
                ((QuestionView) page.findViewById(R.id.cp_question)).getText().toString());

        page.findViewById(R.id.cp_open_list).performClick();
        idle(100);
        assertNotNull(page.findViewById(R.id.cp_question_list));
        GameRun.screenshot(page, "list_reopened");
        // The back key goes straight to onKeyDown; it must close the open list and keep the chosen
        // clue, and the page must not finish.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertNull(page.findViewById(R.id.cp_question_list));
        assertEquals(3, game.selectedClue);
        assertFalse(page.isFinishing());

        QuestionView question = page.findViewById(R.id.cp_question);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, so idle(1000) leaves the press held long
        // enough to open the copy popup.
        question.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        idle(1000);
        PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(question.highlighted);
        GameRun.screenshot(page, "list_copy_popup");
        // A tap on the popup must copy the question's text and clear its highlight.
        popup.getContentView().performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Горско животно с пухкава опашка", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(question.highlighted);
    }
}
