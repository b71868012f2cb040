/*
 * Asks whether unsaved consent changes should be saved or discarded. It builds a themed alert
 * dialog with a title, a message and save and discard buttons. The buttons are wired to two
 * UnsavedClickListener instances that are created once, in the constructor. Both listeners reach
 * the consent layout through dataManager, so the caller must assign it before the user can tap a
 * button. Cancelling by back press or by touching outside closes the dialog without running either
 * listener, so nothing is saved or discarded then.
 */
package app.dialog;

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

import com.solmevel.crossword_bg_krustoslovici.R;

import consent.ui.ConsentRootLayout;

import consent.ConsentFonts;

import theme.ThemeColors;

public class UnsavedDataDialog extends AppCompatDialogFragment {

	public final UnsavedClickListener discardListener;
	public final UnsavedClickListener saveListener;
	/**
	 * Starts as null and is set by the caller; the button listeners read it only when clicked.
	 */
	public ConsentRootLayout dataManager;

	public UnsavedDataDialog() {

		this.saveListener = new UnsavedClickListener(this, 0);
		this.discardListener = new UnsavedClickListener(this, 1);
		this.dataManager = null;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
		LayoutInflater inflater = this.requireActivity().getLayoutInflater();
		// Inflated without a parent because the AlertDialog supplies the container through
		// setView.
		View dialogView = inflater.inflate(R.layout.mcp_unsaved_data_dialog, null);
		if (dialogView != null) {
			Context context = dialogView.getContext();
			Resources.Theme theme = context.getTheme();
			// The background color comes from the current theme's mcpDialogBackground attribute,
			// so it follows theme changes.
			int themeColor = ThemeColors.resolveColor(theme, R.attr.mcpDialogBackground);
			dialogView.setBackgroundColor(themeColor);
			TextView titleView = dialogView.findViewById(R.id.mcp_unsaved_title);
			Typeface boldFont = ConsentFonts.titleFont;
			if (titleView != null) {
				titleView.setText(R.string.mcp_unsaved_title);
				if (boldFont != null) {
					titleView.setTypeface(boldFont);
				}
			}
			TextView textView = dialogView.findViewById(R.id.mcp_unsaved_text);
			Typeface regularFont = ConsentFonts.bodyFont;
			if (textView != null) {
				textView.setText(R.string.mcp_unsaved_text);
				if (regularFont != null) {
					textView.setTypeface(regularFont);
				}
			}
			// Each view is null-checked, so a layout without a button simply leaves that action
			// out.
			AppCompatButton saveButton = dialogView.findViewById(R.id.mcp_unsaved_save);
			if (saveButton != null) {
				saveButton.setOnClickListener(this.saveListener);
				saveButton.setText(R.string.mcp_unsaved_save);
				Typeface buttonFont = ConsentFonts.titleFont;
				if (buttonFont != null) {
					saveButton.setTypeface(buttonFont);
				}
			}
			AppCompatButton discardButton = dialogView.findViewById(R.id.mcp_unsaved_discard);
			if (discardButton != null) {
				discardButton.setOnClickListener(this.discardListener);
				discardButton.setText(R.string.mcp_unsaved_discard);
				Typeface buttonFont = ConsentFonts.titleFont;
				if (buttonFont != null) {
					discardButton.setTypeface(buttonFont);
				}
			}
		}
		builder.setView(dialogView);
		Dialog jDialog = builder.create();
		jDialog.setCancelable(true);
		jDialog.setCanceledOnTouchOutside(true);
		// Back-press cancellation of a DialogFragment is governed by the fragment's own flag, so
		// it is set here as well as on the Dialog.
		this.setCancelable(true);
		return jDialog;
	}

	@Override
	public final void show(FragmentManager fragmentManager, String tag) {

		// Skipped once the manager has saved state to avoid IllegalStateException; the tag
		// argument is replaced by a fixed tag.
		if (!fragmentManager.isStateSaved()) {
			super.show(fragmentManager, "UnsavedDialog");
		}
	}
}
