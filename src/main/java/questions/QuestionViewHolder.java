/*
 * Finds the clue text and the cells view of an inflated row once, and tags the row with its holder
 * so that a shared click listener can get back to it.
 */
package questions;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_bg_krustoslovici.QuestionList.ScanwordListCellsView;
import com.solmevel.crossword_bg_krustoslovici.R;

/** A row of the question list: the clue and its cells. */
public final class QuestionViewHolder extends RecyclerView.ViewHolder {
    public final TextView question;
    public final ScanwordListCellsView cells;

    public QuestionViewHolder(View row) {
        super(row);
        question = row.findViewById(R.id.ql_question);
        cells = row.findViewById(R.id.ql_cells);
        row.setTag(this);
    }
}
