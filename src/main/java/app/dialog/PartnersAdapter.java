/*
 * Supplies the rows of the ad partners list from a ConsentPageBuilder. The items list is the only
 * list shown, and filter rebuilds it, with the constructor filling it first. A mask of 1 shows
 * orderedVendors followed by vendors. Any other mask shows only the orderedVendors entries that
 * have the mask bit set, in policyVersion or in purposeCount depending on the flag. Each row is a
 * bullet, three spaces and the entry's consentString.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmevel.crossword_bg_krustoslovici.R;

import java.util.ArrayList;

import consent.ConsentFonts;

import androidx.recyclerview.widget.RecyclerView;

import app.consent.ConsentPageBuilder;
import app.consent.ConsentSettings;

public final class PartnersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Holds ConsentSettings entries; AdPartnersDialog reads its size for the title count.
	 */
	public final ArrayList items;

	public final LayoutInflater inflater;
	public final ConsentPageBuilder data;
	/**
	 * Java uses only the low five bits of the shift count, so a filter of 3 gives 8, and a filter
	 * of 32 gives 1 like a filter of 0.
	 */
	public final int categoryMask;
	/**
	 * Records the last includeInOnlyPolicy value so that repeated filter calls with checkOptions
	 * can be skipped.
	 */
	public boolean showAll;

	public PartnersAdapter(Context context, int filter, ConsentPageBuilder partnersData) {

		this.showAll = false;
		this.inflater = LayoutInflater.from(context);
		this.data = partnersData;
		this.items = new ArrayList(partnersData.orderedVendors.size());
		this.categoryMask = 1 << filter;
		this.filter(false, false);
	}

	@Override
	public final int getItemCount() {

		return this.items.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		PartnerViewHolder partnerHolder = (PartnerViewHolder) holder;
		String text = "•" + "   " + ((ConsentSettings) this.items.get(position)).consentString;
		partnerHolder.nameView.setText(text);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = this.inflater.inflate(R.layout.mcp_ad_partners_item, parent, false);
		TextView nameView = itemView.findViewById(R.id.mcp_ad_list_name);
		Typeface regularFont = ConsentFonts.bodyFont;
		if (regularFont != null) {
			nameView.setTypeface(regularFont);
		}
		return new PartnerViewHolder(itemView, nameView);
	}

	/**
	 * Example with mask 4: an entry whose policyVersion is 6 (binary 110) is kept when
	 * includeInOnlyPolicy is true, and one whose purposeCount is 3 (binary 011) is dropped when it
	 * is false.
	 */
	public final void filter(boolean includeInOnlyPolicy, boolean checkOptions) {

		if (checkOptions && this.showAll == includeInOnlyPolicy) {
			return;
		}
		this.showAll = includeInOnlyPolicy;
		this.items.clear();
		// Mask 1 ignores includeInOnlyPolicy, so both tabs show the same full list.
		if (this.categoryMask == 1) {
			this.items.addAll(this.data.orderedVendors);
			this.items.addAll(this.data.vendors);
		} else if (includeInOnlyPolicy) {
			for (Object entry : this.data.orderedVendors) {
				ConsentSettings settings = (ConsentSettings) entry;
				if ((settings.policyVersion & this.categoryMask) != 0) {
					this.items.add(settings);
				}
			}
		} else {
			for (Object entry : this.data.orderedVendors) {
				ConsentSettings settings = (ConsentSettings) entry;
				if ((settings.purposeCount & this.categoryMask) != 0) {
					this.items.add(settings);
				}
			}
		}
		// The whole list may change, so every row is redrawn.
		this.notifyDataSetChanged();
	}
}
