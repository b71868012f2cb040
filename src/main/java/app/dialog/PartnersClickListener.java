/*
 * Routes a click on a partners dialog button: type 0 dismisses the dialog, type 1 shows tab 1, and
 * any other type shows tab 2.
 */
package app.dialog;

import android.view.View;

public final class PartnersClickListener implements View.OnClickListener {

	public final int type;
	public final AdPartnersDialog owner;

	public PartnersClickListener(AdPartnersDialog owner, int type) {

		this.type = type;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {

		switch (this.type) {
			case 0:
				owner.dismiss();
				break;
			case 1:
				owner.showTab(1);
				break;
			default:
				owner.showTab(2);
				break;
		}
	}
}
