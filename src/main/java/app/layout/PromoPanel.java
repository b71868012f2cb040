/*
 * Lets callers drive a promo panel by page-type state, a bound TaskRunnable, visibility and view
 * lookup.
 */
package app.layout;

import android.view.View;

import app.callback.TaskRunnable;

public interface PromoPanel {
	public abstract void setState(int pageType);

	public abstract void bindListener(TaskRunnable value);

	public abstract void setVisible(boolean visible);

	public abstract <T extends View> T findViewById(int id);

	public abstract View getView();
}
