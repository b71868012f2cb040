/*
 * Hosts the about page: it inflates the layout through LocaleUtil, gives the root
 * AboutPageV2Layout a back-reference to this activity, and registers that layout's two panel
 * callbacks for back presses. Ads state is refreshed on every pause and resume.
 */
package com.solmevel.crossword_bg_krustoslovici.AboutSettings;

import android.os.Bundle;

import com.solmevel.crossword_bg_krustoslovici.R;

import androidx.appcompat.app.AppCompatActivity;

import pagekit.AboutPageListener;
import locale.LocaleUtil;

import ads.AdsState;

public class AboutPageV2 extends AppCompatActivity
{
	public AboutPageListener pageHelper = null;

///////////////////////////////////////// Activity
	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Helpers
		pageHelper = LocaleUtil.setLayout(this, R.layout.v3_about_game);

		AboutPageV2Layout pageContent = (AboutPageV2Layout) findViewById(R.id.about_game_root);
		pageContent.activity = this;

		// The dispatcher tries the most recently added enabled callback first, so consentHelper
		// gets a back press ahead of toggleHelper whenever both are enabled.
		getOnBackPressedDispatcher().addCallback(this, pageContent.toggleHelper);
		getOnBackPressedDispatcher().addCallback(this, pageContent.consentHelper);
	}

	// Lifecycle
	@Override
	public final void onPause()
	{
		super.onPause();
		AdsState.update();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		AdsState.update();
	}
}
