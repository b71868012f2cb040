/*
 * Runs one of five click actions, chosen by the integer type fixed at construction, on an owner
 * object that is cast to the class that type expects. Type 0 marks a LoadDialog as offline and
 * dismisses it. Type 1 calls back navigation on an OtherAppsPage. Type 2 opens the store page for
 * the tapped app row. Type 3 shows the restart instructions dialog, and any other type copies
 * question text to the clipboard. An owner that does not match its type makes the cast throw
 * ClassCastException.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;

import com.solmevel.crossword_bg_krustoslovici.OtherAppsPage;
import com.solmevel.crossword_bg_krustoslovici.Views.QuestionView;

import ads.AdsState;

import keys.CacheKeyFactory;

import common.ValueHolder;

import app.dialog2.RestartInstructionsDialog;

import app.crossword.ui.AppViewHolder;
import app.crossword.ui.OtherAppsAdapter;

public final class ActionClickListener implements View.OnClickListener {
	public final Object mOwnerObject;
	public final int mType;

	public ActionClickListener(int type, Object obj) {

		this.mType = type;
		this.mOwnerObject = obj;
	}

	@Override
	public final void onClick(View view) {

		switch (this.mType) {
			// The view is not read here, so LoadDialog.onPause can call this with null.
			case 0:
				LoadDialog ownerLoadDialog = (LoadDialog) this.mOwnerObject;
				ownerLoadDialog.noInternet = true;
				ownerLoadDialog.dismiss();
				break;
			case 1:
				ComponentActivity page = (OtherAppsPage) this.mOwnerObject;
				page.onBackPressed();
				break;
			case 2:
				OtherAppsAdapter adapter = (OtherAppsAdapter) this.mOwnerObject;
				// The row's AppViewHolder is read from the clicked view's tag, so each row view
				// must carry its holder as tag.
				AppViewHolder holder = (AppViewHolder) view.getTag();
				OtherAppsPage mActivity = adapter.page;
				// The adapter position picks the key from CacheKeyFactory.appPackages, so list order
				// must match that array.
				int index = holder.getAbsoluteAdapterPosition();
				AdsState.openStorePage(mActivity, CacheKeyFactory.appPackages[index]);
				break;
			case 3:
				AppCompatActivity ownerActivity = (AppCompatActivity) this.mOwnerObject;
				RestartInstructionsDialog helpDialog = new RestartInstructionsDialog();
				helpDialog.show(ownerActivity.getSupportFragmentManager(), "RestartInstructions");
				break;
			default:
				// Expects a ValueHolder with a QuestionView in first, the text to copy in second
				// and an optional PopupWindow in third.
				ValueHolder wrapper = (ValueHolder) this.mOwnerObject;
				Context context = ((QuestionView) wrapper.first).getContext();
				CharSequence text = (CharSequence) wrapper.second;
				ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
				ClipData questionData = ClipData.newPlainText("Бързи Кръстословици", text);
				clipboardManager.setPrimaryClip(questionData);
				// From API 33 the system shows its own clipboard confirmation, so the toast
				// appears only on older versions.
				if (Build.VERSION.SDK_INT <= 32) {
					Toast.makeText(context, "Копирано е в клипборда", Toast.LENGTH_SHORT).show();
				}
				// A null popup is allowed; it is only closed when one was passed.
				PopupWindow popupWindow = (PopupWindow) wrapper.third;
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
		}
	}
}
