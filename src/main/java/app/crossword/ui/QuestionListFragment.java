/*
 * Fragment that shows the crossword's clue list in a RecyclerView with a divider and scrolls to
 * the selected clue whenever it resumes. onCreateView inflates the layout, onViewCreated sets up
 * the list and the scroll offset, and onResume uses them. The game and questionAdapter fields are
 * assigned from outside.
 */
package app.crossword.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.crossword.play.CrosswordController;
import questions.QuestionAdapter;
import app.layout.LayoutMetrics;

public class QuestionListFragment extends Fragment {
    public CrosswordController game = null;
    public RecyclerView questionList = null;
    public QuestionAdapter questionAdapter = null;
    public LinearLayoutManager layoutManager = null;
    public int scrollOffset = 0;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = getContext();
        // Without a context nothing is set up and questionList stays null, which onResume checks for.
        if (null == context)
            return;

        questionList = (RecyclerView) view.findViewById(R.id.cp_question_list);
        layoutManager = new LinearLayoutManager(context);
        questionList.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Resources resources = context.getResources();
        Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.v3_question_list_divider, null);
        // Without this drawable the decoration keeps its default divider.
        if (drawable != null)
            itemDecorator.setDrawable(drawable);
        questionList.addItemDecoration(itemDecorator);

        // The adapter is attached only here, so questionAdapter must be assigned before the view
        // is created or the list stays empty.
        if (questionAdapter != null)
            questionList.setAdapter(questionAdapter);

        LayoutMetrics metrics = LayoutMetrics.getInstance(context);
        // A quarter of the stored height: with a height of 2000, the selected clue is placed 500
        // pixels below the top of the list.
        scrollOffset = metrics.height / 4;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v3_question_list, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (null == questionList)
            return;

        // A negative selectedClue or a missing game skips the scroll, so the list keeps its
        // position.
        if (game != null && game.selectedClue >= 0) {
            layoutManager.scrollToPositionWithOffset(game.selectedClue, scrollOffset);
            questionList.invalidate();
        }
    }
}
