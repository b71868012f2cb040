/*
 * An activity that shows a scrollable list of entries supplied by OtherAppsAdapter. onCreate sets
 * the layout through LocaleUtil, gives the heading the cached typeface, attaches an
 * ActionClickListener to the back arrow, and lays the list out vertically with a drawable divider
 * between rows. Pause and resume each call ads.AdsState.update after the superclass step.
 */
package com.solmevel.crossword_bg_krustoslovici;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crossword.ui.OtherAppsAdapter;

import app.dialog.ActionClickListener;

import locale.LocaleUtil;

import app.font.FontCache;

public class OtherAppsPage extends AppCompatActivity
{
	public static final int DEFAULT_FLAGS;

	static
	{
		DEFAULT_FLAGS = 0;
	}

	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		LocaleUtil.setLayout(this, R.layout.v3_other_apps_layout);
		((TextView) findViewById(R.id.other_apps_text)).setTypeface((Typeface) FontCache.get(this).typeface);
		findViewById(R.id.hac_back_arrow).setOnClickListener(new ActionClickListener(1, this));
		RecyclerView list = (RecyclerView) findViewById(R.id.other_apps_list);
		// The list needs its layout manager before it can lay out any rows the adapter supplies.
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(new OtherAppsAdapter(this));
		DividerItemDecoration divider = new DividerItemDecoration(list.getContext(), DividerItemDecoration.VERTICAL);
		Drawable drawable = getResources().getDrawable(R.drawable.other_apps_divider_dark);
		// Fails early with the same message that DividerItemDecoration.setDrawable uses, so a
		// missing divider resource is reported before the decoration is added.
		if (drawable == null)
		{
			throw new IllegalArgumentException("Drawable cannot be null.");
		}
		divider.setDrawable(drawable);
		list.addItemDecoration(divider);
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		ads.AdsState.update();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		ads.AdsState.update();
	}
}
