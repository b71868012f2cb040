package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.j0_2;

import com.solmevel.crossword_bg_krustoslovici.R;

import alert.LetterBuffer;

import compat.CompatDialogFragment;
import compat.DialogParams;

import consent.ConsentManager;

import fonts.ConsentFonts;

import helpers.GestureHelper;

import app.callback.TaskRunnable;

import utils.UiUtils;

/**
 * Progress dialog that waits for a load, or shows a no-internet message when offline.
 */
public class LoadDialog extends CompatDialogFragment {

	public final Handler handler;
	public final ActionClickListener cancelListener;
	public final TaskRunnable checkRunnable;
	public int counter;
	public boolean noInternet;
	public TaskRunnable pendingTask;
	public TextView noInternetView;
	public View progressView;

	public LoadDialog() {

		this.handler = new Handler();
		this.cancelListener = new ActionClickListener(0, this);
		// Starting value for the counter used by checkRunnable.
		this.counter = 11;
		this.noInternet = false;
		this.pendingTask = null;
		this.noInternetView = null;
		this.progressView = null;
		// Task type 9 bound to this dialog; it is posted by J only when the device is online.
		this.checkRunnable = new TaskRunnable(9, this);
	}

	@Override
	public final Dialog J() {

		LetterBuffer digits = new LetterBuffer(this.E());
		LayoutInflater inflater = this.E().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.mcp_load_dialog, null);
		if (dialogView != null) {
			ConsentManager.getInstance();
			this.noInternetView = dialogView.findViewById(R.id.mcp_load_no_internet);
			this.progressView = dialogView.findViewById(R.id.mcp_load_progress);
			Context context = dialogView.getContext();
			Resources.Theme theme = context.getTheme();
			int themeColor = UiUtils.resolveColor(theme, R.attr.mcpDialogBackground);
			dialogView.setBackgroundColor(themeColor);
			AppCompatButton cancelButton = dialogView.findViewById(R.id.mcp_load_cancel);
			if (cancelButton != null) {
				cancelButton.setOnClickListener(this.cancelListener);
				cancelButton.setText(R.string.mcp_load_cancel);
				Typeface normalFont = ConsentFonts.bold;
				if (normalFont != null) {
					cancelButton.setTypeface(normalFont);
				}
			}
			TextView titleView = this.noInternetView;
			Typeface regularFont = ConsentFonts.regular;
			if (titleView != null) {
				titleView.setText(R.string.mcp_load_no_internet);
				if (regularFont != null) {
					titleView.setTypeface(regularFont);
				}
			}
			TextView textView = dialogView.findViewById(R.id.mcp_load_title);
			Typeface altFont = ConsentFonts.bold;
			if (textView != null) {
				textView.setText(R.string.mcp_load_title);
				if (altFont != null) {
					textView.setTypeface(altFont);
				}
			}
		}
		((DialogParams) digits.params).contentView = dialogView;
		Dialog jDialog2 = digits.create();
		jDialog2.setCancelable(true);
		jDialog2.setCanceledOnTouchOutside(true);
		this.h0 = true;
		if (this.m0 != null) {
			this.m0.setCancelable(true);
		}
		Context context = this.h();
		GestureHelper networkManager = GestureHelper.getInstance(context);
		// When online, the first check runs half a second later; when offline nothing is posted
		// and noInternet is set at once.
		if (networkManager.isOnline()) {
			this.handler.postDelayed(this.checkRunnable, 500L);
		} else {
			this.noInternet = true;
			// INVISIBLE rather than GONE keeps the progress view's space, so the layout does not
			// jump.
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
	public final void L(j0_2 fragmentManager, String tag) {

		if (!fragmentManager.J()) {
			super.L(fragmentManager, "AboutMCP");
		}
	}

	@Override
	public final void w() {

		this.K = true;
		this.cancelListener.onClick(null);
	}
}
