/*
 * Sets up the about screen from about_game_layout, giving four text views the FontCache typeface
 * and underlining the policy and contact entries. The back arrow gets a BackArrowListener and the
 * policy entry a PolicyClickListener. OnContactUs takes a View, the signature a layout onClick
 * attribute needs, and passes the activity to AdsState.contactUs.
 */
package com.solmevel.crossword_bg_krustoslovici;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdsState;

import app.font.FontCache;

import s1.PolicyClickListener;

/**
 * Screen showing the game version and links to the user policy and to contacting the developers;
 * all text uses the shared typeface from FontCache.
 */
public class AboutGamePage extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_game_layout);

        FontCache prefs = FontCache.get(this);

        TextView textView = findViewById(R.id.about_game_version);
        textView.setTypeface(prefs.typeface);

        textView = findViewById(R.id.about_game_version_text);
        textView.setTypeface(prefs.typeface);

        textView = findViewById(R.id.about_game_user_policy);
        textView.setTypeface(prefs.typeface);
        // OR-ing the underline flag into the current flags keeps any paint flags already set on
        // the view.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        textView = findViewById(R.id.about_game_contact_us);
        textView.setTypeface(prefs.typeface);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        findViewById(R.id.hac_back_arrow).setOnClickListener(new BackArrowListener(this));
        findViewById(R.id.about_game_user_policy).setOnClickListener(new PolicyClickListener(this));
    }

    public void OnContactUs(View view) {
        AdsState.contactUs(this);
    }
}
