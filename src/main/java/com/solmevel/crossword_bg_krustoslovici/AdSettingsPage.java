package com.solmevel.crossword_bg_krustoslovici;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdsState;

import app.font.FontCache;

import consent.AppPreferences;

/**
 * Screen for the personalized-ads choice and links to ad-related information.
 */
public class AdSettingsPage extends AppCompatActivity {
    /**
     * Set in onCreate so the listener can reach this activity as a Context; it is null until then.
     */
    public AdSettingsPage page = null;

    /**
     * The switch is on for personalized ads; the stored flag is its inverse.
     */
    public final CompoundButton.OnCheckedChangeListener personalizedAdsListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isPersonalized) {
            AppPreferences cp = AppPreferences.getInstance(page);
            boolean nonPersonalized = !isPersonalized;
            // The inverted switch value is stored in AdsState.nonPersonalized, which keeps the
            // field in step with what onCreate reads back.
            AdsState.nonPersonalized = nonPersonalized;
            // Persist the non-personalized ads choice
            cp.putString("cNPA", nonPersonalized ? "Y" : "N");
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        page = this;

        setContentView(R.layout.ad_settings_layout);

        FontCache prefs = FontCache.get(this);

        TextView textView = findViewById(R.id.personalized_ads_title);
        textView.setTypeface(prefs.typeface);

        textView = findViewById(R.id.personalized_ads_description);
        textView.setTypeface(prefs.typeface);

        textView = findViewById(R.id.ad_settings_more_info);
        textView.setTypeface(prefs.typeface);

        textView = findViewById(R.id.ad_settings_data_processing);
        textView.setTypeface(prefs.typeface);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        textView = findViewById(R.id.ad_settings_ad_providers);
        textView.setTypeface(prefs.typeface);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        textView = findViewById(R.id.ad_settings_contact_us);
        textView.setTypeface(prefs.typeface);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Switch nonPersonalizedSwitch = findViewById(R.id.personalized_ads_switch);
        // The switch shows the negation of AdsState.nonPersonalized, matching the inversion in
        // the listener.
        nonPersonalizedSwitch.setChecked(!AdsState.nonPersonalized);
        // The listener is attached after setChecked, so the initial state does not fire it or
        // write to AppPreferences.
        nonPersonalizedSwitch.setOnCheckedChangeListener(personalizedAdsListener);

        findViewById(R.id.hac_back_arrow).setOnClickListener(new BackArrowListener(this));
    }

    /**
     * This and the handlers below are bound by name from the layout, so their signatures must not
     * change.
     */
    public void OpenDataProcessingInfo(View v) {
        AdsState.openUrl(this, "http://policies.google.com/technologies/partner-sites?hl=bg");
    }

    public void OpenAdProvidersList(View v) {
        AdsState.openUrl(this, "http://support.google.com/admob/answer/9012903?hl=bg");
    }

    public void OnContactUs(View view) {
        AdsState.contactUs(this);
    }
}
