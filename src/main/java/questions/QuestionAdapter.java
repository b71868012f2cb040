/*
 * Binds each question-list row from a CrosswordController: the clue text comes from
 * controller.layout.clues, and the row's cells view gets that layout, the controller as its state,
 * the row index and the three paints. The fields are set from outside before binding. Position
 * indexes clues directly, so count must not exceed the number of clues.
 */
package questions;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_bg_krustoslovici.QuestionList.ScanwordListCellsView;
import com.solmevel.crossword_bg_krustoslovici.R;

import app.crossword.play.CrosswordController;
import app.font.FontCache;

/**
 * Rows of the question list: row i is clue i of the game, its text and its cells (solved letters
 * filled, the selected clue in selectedPaint).
 */
public final class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {
    /**
     * Static, so every adapter shares it. When it is null, rows keep the typeface from the
     * inflated layout.
     */
    public static FontCache fonts;

    public int fontColor;
    public View.OnClickListener clickListener;
    public CrosswordController controller;
    public int count;
    public Paint selectedPaint, cellPaint, strokePaint;

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.v3_question_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        holder.question.setText(controller.layout.clues[position]);
        holder.question.setTextColor(fontColor);
        if (fonts != null) {
            holder.question.setTypeface(fonts.typeface);
        }
        ScanwordListCellsView cells = holder.cells;
        cells.puzzle = controller.layout;
        cells.state = controller;
        cells.row = position;
        cells.highlightPaint = selectedPaint;
        cells.gridPaint = strokePaint;
        cells.backgroundPaint = cellPaint;
        // The recycled cells view has just been given a new row and paints, so it is asked to
        // redraw.
        cells.invalidate();
        // Every row gets the same listener. It can reach the row's holder through the view's tag,
        // which QuestionViewHolder sets.
        holder.itemView.setOnClickListener(clickListener);
    }
}
