/*
 * Shows a loading dialog with a title, a progress view, a hidden no-internet message and a cancel
 * button. On creation it checks connectivity. If online, it posts checkRunnable on the handler
 * after 500 ms. If offline, it sets noInternet, hides the progress view and shows the message
 * instead. The cancel button and onPause both run an ActionClickListener of type 0, which sets
 * noInternet and dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solmevel.crossword_bg_krustoslovici.R;


import consent.ConsentFonts;

import util.GestureHelper;

import app.callback.TaskRunnable;

import theme.ThemeColors;

public class LoadDialog extends AppCompatDialogFragment {

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the dialog, which must have one.
	 */
	public final Handler handler;
	/**
	 * Type 0 listener, so clicking it sets noInternet and dismisses this dialog.
	 */
	public final ActionClickListener cancelListener;
	public final TaskRunnable checkRunnable;
	public int counter;
	/**
	 * Set to true when the device is offline at creation and whenever cancelListener runs.
	 */
	public boolean noInternet;
	public TaskRunnable pendingTask;
	public TextView noInternetView;
	public View progressView;

	public LoadDialog() {

		this.handler = new Handler();
		this.cancelListener = new ActionClickListener(0, this);
		this.counter = 11;
		this.noInternet = false;
		this.pendingTask = null;
		this.noInternetView = null;
		this.progressView = null;
		// Task type 9 bound to this dialog; it is posted by onCreateDialog only when the device is
		// online.
		this.checkRunnable = new TaskRunnable(9, this);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
		LayoutInflater inflater = this.requireActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.mcp_load_dialog, null);
		// Every view lookup is null-checked, so missing views in the layout are skipped rather
		// than failing.
		if (dialogView != null) {
			this.noInternetView = dialogView.findViewById(R.id.mcp_load_no_internet);
			this.progressView = dialogView.findViewById(R.id.mcp_load_progress);
			Context context = dialogView.getContext();
			Resources.Theme theme = context.getTheme();
			int themeColor = ThemeColors.resolveColor(theme, R.attr.mcpDialogBackground);
			dialogView.setBackgroundColor(themeColor);
			AppCompatButton cancelButton = dialogView.findViewById(R.id.mcp_load_cancel);
			if (cancelButton != null) {
				cancelButton.setOnClickListener(this.cancelListener);
				cancelButton.setText(R.string.mcp_load_cancel);
				Typeface normalFont = ConsentFonts.titleFont;
				if (normalFont != null) {
					cancelButton.setTypeface(normalFont);
				}
			}
			TextView titleView = this.noInternetView;
			Typeface regularFont = ConsentFonts.bodyFont;
			if (titleView != null) {
				titleView.setText(R.string.mcp_load_no_internet);
				if (regularFont != null) {
					titleView.setTypeface(regularFont);
				}
			}
			TextView textView = dialogView.findViewById(R.id.mcp_load_title);
			Typeface altFont = ConsentFonts.titleFont;
			if (textView != null) {
				textView.setText(R.string.mcp_load_title);
				if (altFont != null) {
					textView.setTypeface(altFont);
				}
			}
		}
		builder.setView(dialogView);
		Dialog jDialog2 = builder.create();
		jDialog2.setCancelable(true);
		jDialog2.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		Context context = this.getContext();
		GestureHelper networkManager = GestureHelper.of(context);
		// The online check runs after the views are looked up, because the offline branch changes
		// their visibility.
		if (networkManager.isOnline()) {
			this.handler.postDelayed(this.checkRunnable, 500L);
		} else {
			this.noInternet = true;
			if (this.progressView != null) {
				this.progressView.setVisibility(View.INVISIBLE);
			}
			if (this.noInternetView != null) {
				this.noInternetView.setVisibility(View.VISIBLE);
			}
		}
		return jDialog2;
	}

	@Override
	public final void show(FragmentManager fragmentManager, String tag) {

		if (!fragmentManager.isStateSaved()) {
			// The tag argument is ignored; the dialog is always added under a fixed tag, and not
			// at all once state is saved.
			super.show(fragmentManager, "AboutMCP");
		}
	}

	@Override
	public final void onPause() {

		super.onPause();
		// Passing null is fine because case 0 of ActionClickListener ignores the view; pausing the
		// host therefore dismisses the dialog and marks noInternet.
		this.cancelListener.onClick(null);
	}
}
