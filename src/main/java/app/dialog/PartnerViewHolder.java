/*
 * Holds one row view of the partners list together with the TextView that PartnersAdapter fills
 * with the row text.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PartnerViewHolder extends RecyclerView.ViewHolder {

	public final TextView nameView;

	public PartnerViewHolder(View view, TextView textView) {

		super(view);
		this.nameView = textView;
	}
}
