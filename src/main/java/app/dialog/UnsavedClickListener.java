/*
 * Handles the two buttons of UnsavedDataDialog through its dataManager. Type 0 closes the consent
 * layout, saves its consent data with mode 2 and closes this dialog. Any other type goes back and
 * closes this dialog.
 */
package app.dialog;

import android.view.View;

import utils.UiUtils;

public final class UnsavedClickListener implements View.OnClickListener {
	public final UnsavedDataDialog dialog;
	public final int type;

	public UnsavedClickListener(UnsavedDataDialog dialog, int type) {

		this.type = type;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {

		switch (this.type) {
			case 0:
				// dataManager must be assigned before a button is tapped; it is dismissed before
				// its consent data is saved.
				this.dialog.dataManager.dismiss();
				UiUtils.save(this.dialog.dataManager.consentData, 2, false);
				this.dialog.dismiss();
				break;
			default:
				// goBack(true) goes back to the ad page without asking again; nothing is saved.
				this.dialog.dataManager.goBack(true);
				this.dialog.dismiss();
				break;
		}
	}
}
