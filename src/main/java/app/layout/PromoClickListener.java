package app.layout;

import android.content.Context;
import android.view.View;

import ads.AdsState;
import consent.AppPreferences;
import keys.CacheKeyFactory;
import prompts.PromptState;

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

					// The "cADH" flag is written only when a context is available; the PromptState
					// update below still runs without one.
					if(context != null) {
						AppPreferences.getInstance(context).putString("cADH", "y");
					}

					PromptState state = PromptState.getInstance();
					// Stage 2 marks action 0, stage 1 the other path; both set remaining 100 and
					// attempts 5.
					state.stage = 2;
					state.remaining = 100;
					state.attempts = 5;
				}
				break;
			default:
				{
					Context context = layout.getContext();

					if(context != null) {
						// Always opens the first CacheKeyFactory entry.
						AdsState.openStorePage(context, CacheKeyFactory.appPackages[0]);
						AppPreferences.getInstance(context).putString("cADH", "y");
					}

					PromptState state = PromptState.getInstance();
					state.stage = 1;
					state.remaining = 100;
					state.attempts = 5;
				}
				break;
		}
	}
}
