package app.layout;

import android.view.MotionEvent;
import android.view.View;

import com.solmevel.crossword_bg_krustoslovici.Layouts.HelpWindowLayout;

public final class ConsumeTouchListener implements View.OnTouchListener {
	/**
	 * Returning true consumes every touch, so views beneath never receive it.
	 */
	public final boolean onTouch(View view, MotionEvent motionevent) {
		int defaultValue = HelpWindowLayout.ZERO_DEFAULT;

		return true;
	}
}
