/*
 * Consumes every touch by returning true, so none passes on further.
 */
package app.layout;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return true;
	}
}
