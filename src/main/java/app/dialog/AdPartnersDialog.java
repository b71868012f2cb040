/*
 * Shows an ad partners list in an alert dialog, with rows supplied by a PartnersAdapter built from
 * partnersData and filter. When mode is 3, two tab buttons are shown, and their
 * PartnersClickListener calls showTab. showTab underlines one tab, refilters the adapter and puts
 * the row count in the title. The close button dismisses the dialog. The caller must set
 * partnersData, filter and mode before the dialog is created, because onCreateDialog reads all
 * three.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_bg_krustoslovici.R;


import consent.ConsentFonts;

import theme.ThemeColors;

import app.consent.ConsentPageBuilder;

public class AdPartnersDialog extends AppCompatDialogFragment {

	/**
	 * Created in onCreateDialog from partnersData and filter, so both must be set before the
	 * dialog is shown.
	 */
	public PartnersAdapter adapter;
	/**
	 * Passed to PartnersAdapter, which turns it into the bit mask 1 << filter; a filter of 0 gives
	 * mask 1, which lists every vendor.
	 */
	public int filter;
	/**
	 * Mode 3 wires and shows both tab buttons; any mode other than 1 runs showTab(1) when the
	 * dialog is created.
	 */
	public int mode;
	/**
	 * Must be non-null before creation, because the adapter constructor reads its orderedVendors.
	 */
	public ConsentPageBuilder partnersData;
	public TextView titleView;
	public AppCompatButton consButton;
	public AppCompatButton legButton;
	/**
	 * Base title that showTab extends with the current row count; it is loaded from resources in
	 * onCreateDialog.
	 */
	public String titleText;

	public AdPartnersDialog() {

		this.partnersData = null;
		this.adapter = null;
		this.titleView = null;
		this.consButton = null;
		this.legButton = null;
		this.titleText = "";
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		Activity activity = this.requireActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated with no parent, because the AlertDialog supplies the container through setView.
		View dialogView = inflater.inflate(R.layout.mcp_ad_partners_dialog, null);
		if (dialogView != null) {
			this.titleView = dialogView.findViewById(R.id.mcp_part_dialog_title);
			this.consButton = dialogView.findViewById(R.id.mcp_part_dialog_cons);
			this.legButton = dialogView.findViewById(R.id.mcp_part_dialog_leg);
			Resources partRes = dialogView.getResources();
			this.titleText = partRes.getString(R.string.mcp_partners_dialog_vendors);
			Context context = dialogView.getContext();
			Resources.Theme theme = context.getTheme();
			int themeColor = ThemeColors.resolveColor(theme, R.attr.mcpDialogBackground);
			dialogView.setBackgroundColor(themeColor);
			TextView adTitleView = this.titleView;
			Typeface boldFont = ConsentFonts.titleFont;
			if (adTitleView != null) {
				adTitleView.setText(R.string.mcp_ads_page_partners);
				if (boldFont != null) {
					adTitleView.setTypeface(boldFont);
				}
			}
			AppCompatButton adActionButton = dialogView.findViewById(R.id.mcp_part_dialog_close);
			PartnersClickListener closeListener = new PartnersClickListener(this, 0);
			if (adActionButton != null) {
				adActionButton.setOnClickListener(closeListener);
				adActionButton.setText(R.string.mcp_partners_dialog_close);
				Typeface buttonFont = ConsentFonts.titleFont;
				if (buttonFont != null) {
					adActionButton.setTypeface(buttonFont);
				}
			}
			Context listContext = this.getContext();
			// The adapter fills its list in its constructor, so rows exist before the RecyclerView
			// is attached.
			this.adapter = new PartnersAdapter(listContext, this.filter, this.partnersData);
			RecyclerView adList = dialogView.findViewById(R.id.mcp_part_dialog_list);
			adList.setLayoutManager(new LinearLayoutManager(listContext));
			adList.setAdapter(this.adapter);
			if (this.mode == 3) {
				AppCompatButton buttonView = this.consButton;
				PartnersClickListener partnersListener = new PartnersClickListener(this, 1);
				if (buttonView != null) {
					buttonView.setOnClickListener(partnersListener);
					buttonView.setText(R.string.mcp_partners_dialog_cons);
					Typeface buttonFont = ConsentFonts.titleFont;
					if (buttonFont != null) {
						buttonView.setTypeface(buttonFont);
					}
				}
				AppCompatButton adButton = this.legButton;
				PartnersClickListener legListener = new PartnersClickListener(this, 2);
				if (adButton != null) {
					adButton.setOnClickListener(legListener);
					adButton.setText(R.string.mcp_partners_dialog_leg);
					Typeface buttonFont = ConsentFonts.titleFont;
					if (buttonFont != null) {
						adButton.setTypeface(buttonFont);
					}
				}
				// These calls are outside the null checks, so in mode 3 the layout must contain
				// both tab buttons.
				this.consButton.setVisibility(View.VISIBLE);
				this.legButton.setVisibility(View.VISIBLE);
			}
		}
		builder.setView(dialogView);
		Dialog jDialog3 = builder.create();
		jDialog3.setCancelable(true);
		jDialog3.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		// showTab uses titleView, both buttons and the adapter without null checks, so the layout
		// must provide all of them. Right after creation the adapter's showAll is already false,
		// so filter(false, true) returns at once, and only the underline and the title count
		// change.
		if (this.mode != 1) {
			this.showTab(1);
		}
		return jDialog3;
	}

	@Override
	public final void show(FragmentManager fragmentManager, String tag) {

		// Showing a fragment after its manager saved state would throw IllegalStateException, so
		// the call is skipped then; the tag argument is ignored in favor of a fixed one.
		if (!fragmentManager.isStateSaved()) {
			super.show(fragmentManager, "AdPartnersDialog");
		}
	}

	/**
	 * Tab 1 lists entries matched on purposeCount and any other tab lists those matched on
	 * policyVersion. Because checkOptions is true, tapping the tab already shown does not rebuild
	 * the list. With base title T and 12 rows, the title becomes "T (12)".
	 */
	public final void showTab(int tab) {

		if (tab == 1) {
			this.consButton.setBackgroundResource(R.drawable.mcp_partners_dialog_underline_night);
			this.legButton.setBackground(null);
			this.adapter.filter(false, true);
			this.titleView.setText(this.titleText + " (" + this.adapter.items.size() + ")");
		} else {
			this.legButton.setBackgroundResource(R.drawable.mcp_partners_dialog_underline_night);
			this.consButton.setBackground(null);
			this.adapter.filter(true, true);
			this.titleView.setText(this.titleText + " (" + this.adapter.items.size() + ")");
		}
	}
}
