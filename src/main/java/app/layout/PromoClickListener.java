package app.layout;

import android.content.Context;
import android.view.View;

import ads.AdsState;
import ads.PromoState;
import consent.AppPreferences;
import promo.CacheKeyFactory;

import com.solmevel.crossword_bg_krustoslovici.Layouts.GameEndPromoLayout;

public final class PromoClickListener implements View.OnClickListener {
	public final GameEndPromoLayout layout;
	public final int action;

	public PromoClickListener(GameEndPromoLayout layout, int action) {
		this.action = action;
		this.layout = layout;
	}

	/**
	 * Action 0 runs the layout callback; any other action opens the promo instead.
	 */
	public final void onClick(View view) {
		switch(this.action) {
			case 0:
				{
					Runnable callback = layout.callback;

					// The callback is optional, so a null one is skipped.
					if(callback != null) {
						callback.run();
					}

					Context context = layout.getContext();

					// The "cADH" flag is written only when a context is available; the PromoState
					// update below still runs without one.
					if(context != null) {
						AppPreferences.getInstance(context).putString("cADH", "y");
					}

					PromoState state = PromoState.getInstance();
					// Mode 2 marks action 0, mode 1 the other path; both set value 100 and count
					// 5.
					state.mode = 2;
					state.value = 100;
					state.count = 5;
				}
				break;
			default:
				{
					int defaultValue = GameEndPromoLayout.DEFAULT_ID;
					Context context = layout.getContext();

					if(context != null) {
						// Always opens the first CacheKeyFactory entry.
						AdsState.openPromo(context, CacheKeyFactory.entries[0]);
						AppPreferences.getInstance(context).putString("cADH", "y");
					}

					PromoState state = PromoState.getInstance();
					state.mode = 1;
					state.value = 100;
					state.count = 5;
				}
				break;
		}
	}
}
