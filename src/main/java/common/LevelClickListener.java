package common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.crossword.play.CrosswordController;

import questions.QuestionAdapter;

/**
 * Click listener of several kinds; kind 5: a row of the question list (its view holder is the
 * row's tag) selects that clue and closes the list.
 */
public final class LevelClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public LevelClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Kinds other than 5 do nothing.
        switch (kind) {
            case 5: {
                // The row's position is used as the clue index, so the list must stay in clue
                // order.
                CrosswordController game = ((QuestionAdapter) owner).controller;
                int row = ((RecyclerView.ViewHolder) view.getTag()).getBindingAdapterPosition();
                // A row that is being removed or is not bound has no position, and its click is
                // ignored.
                if (row == RecyclerView.NO_POSITION) {
                    return;
                }
                game.selectClue(row, false);
                game.state = 1;
                game.showPanels();
                game.page.closeQuestionList();
                break;
            }
        }
    }
}
