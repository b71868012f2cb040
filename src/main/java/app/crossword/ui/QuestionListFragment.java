package app.crossword.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.s_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_bg_krustoslovici.R;

import i1.j_2;

import app.crossword.play.CrosswordController;
import questions.QuestionListAdapter;
import app.layout.LayoutMetrics;

/**
 * Fragment showing the clue list, scrolled to the selected clue when resumed.
 */
public class QuestionListFragment extends s_2 {
    public CrosswordController currentQuestion = null;
    public RecyclerView questionList = null;
    public QuestionListAdapter questionAdapter = null;
    public LinearLayoutManager layoutManager = null;
    public int scrollOffset = 0;

    @Override
    public final void B(View view) {
        Context context = h();
        // Without a context nothing is set up and questionList stays null, which x() checks for.
        if (null == context)
            return;

        questionList = (RecyclerView) view.findViewById(R.id.cp_question_list);
        layoutManager = new LinearLayoutManager();
        questionList.setLayoutManager(layoutManager);

        j_2 itemDecorator = new j_2(context);
        Resources resources = context.getResources();
        Drawable drawable = b0.j_2.a(resources, R.drawable.v3_question_list_divider, null);
        // The default divider is kept when the drawable can't be loaded.
        if (drawable != null)
            itemDecorator.a = drawable;
        questionList.h(itemDecorator);

        // The adapter may be attached later; it is set here only if already present.
        if (questionAdapter != null)
            questionList.setAdapter(questionAdapter);

        LayoutMetrics metrics = LayoutMetrics.getInstance(context);
        // Offset of a quarter of the screen height, e.g. 480 for 1920, so the chosen clue sits
        // below the top edge.
        scrollOffset = metrics.height / 4;
    }

    @Override
    public final View s(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.v3_question_list, container, false);
    }

    @Override
    public final void x() {
        K = true;
        // Returns early when view setup has not run or stopped early.
        if (null == questionList)
            return;

        CrosswordController pendingScroll = currentQuestion;
        // A negative selectedClue means no clue is selected, so no scroll happens.
        if (pendingScroll != null && pendingScroll.selectedClue >= 0) {
            layoutManager.W0(pendingScroll.selectedClue, scrollOffset);
            questionList.invalidate();
        }
    }
}
