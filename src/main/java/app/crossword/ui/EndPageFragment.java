/*
 * End-of-level screen fragment. On view creation it bumps a stored finished-game count and picks a
 * panel state from stored counters. It then inflates a PromoPanel with a score-based message
 * inside a full-size FrameLayout. showsMessage and score are read in onCreateView and showAd in
 * onResume, so they must be set before the fragment is shown.
 */
package app.crossword.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callback.TaskRunnable;
import app.layout.PromoPanel;
import consent.AppPreferences;
import ads.AdsState;
import storage.CacheStore;
import schedule.PromptSchedule;

import com.solmevel.crossword_bg_krustoslovici.R;

public class EndPageFragment extends Fragment {
    /**
     * Passed to PromoPanel.setState; onCreateView resets it to 1 and sets 2 when the prompt
     * threshold is passed.
     */
    public int state = 1;
    public float score = 0.0f;
    public boolean showsMessage = false;
    public boolean showAd = false;
    public final TaskRunnable rebuildTask = new TaskRunnable(10, this);

    public final PromoPanel inflateEndPage(LayoutInflater inflater, ViewGroup container) {
        final PromoPanel layout = (PromoPanel) inflater
                .inflate(R.layout.end_page_layout, container, false);

        layout.setState(state);
        layout.setVisible(showsMessage);
        layout.bindListener(rebuildTask);

        TextView message = layout.findViewById(R.id.game_end_level_message);
        if (null != message) {
            String str;
            // Both thresholds are strict: 0.9 gives the first message, 0.5 the second, and 0.4999
            // or less the third.
            if (score > 0.84999f)
                str = "Отлично!";
            else if (score > 0.4999f)
                str = "Добре!";
            else
                str = "Нивото е завършено!";
            message.setText(str);
        }

        return layout;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();

        // Counts finished games and decides which end screen variant to show.
        AppPreferences prefs = AppPreferences.getInstance(context);
        // The count is stored as a decimal string and read back as an int; a missing entry reads
        // as 0, so the first finish stores 1.
        int c_count = prefs.getInt("cCG", 0);
        c_count += 1;
        prefs.putString("cCG", Integer.toString(c_count));

        state = 1;
        // With showsMessage set, the state stays 1 and only the finish count changes.
        if (!showsMessage) {
            AppPreferences helperPrefs = prefs;
            // A stored "Y" under cRD skips the check; otherwise the state becomes 2 once the
            // finish count exceeds the cNR threshold.
            String done = helperPrefs.cache.get("cRD");
            if (done != null && done.equals("Y"))
                helperPrefs.getInt("cNP", 7);
            else if (c_count > helperPrefs.getInt("cNR", PromptSchedule.interval(0)))
                state = 2;
            else
                helperPrefs.getInt("cNP", 7);
        }

        // Raises the prompt counter and moves the next threshold forward from the current game
        // count, e.g. 12 games and an interval of 5 give a cNR of 17.
        if (state == 2) {
            AppPreferences helperPrefs = prefs;
            int a_count = helperPrefs.getInt("cRC", 0);
            a_count += 1;
            int games = helperPrefs.getInt("cCG", 0);
            helperPrefs.putString("cRC", Integer.toString(a_count));
            helperPrefs.putString("cNR", Integer.toString(PromptSchedule.interval(a_count) + games));
        } else if (state == 3) {
            AppPreferences helperPrefs = prefs;
            helperPrefs.putString("cNP", Integer.toString(helperPrefs.getInt("cCG", 0) + 10));
        }

        FrameLayout frame_layout = new FrameLayout(context);
        frame_layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        PromoPanel end_page = inflateEndPage(inflater, container);
        frame_layout.addView(end_page.getView());
        return frame_layout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The ad is requested on every resume while showAd is set, not only on first display.
        if (showAd)
            AdsState.showAd(getContext());
    }
}
