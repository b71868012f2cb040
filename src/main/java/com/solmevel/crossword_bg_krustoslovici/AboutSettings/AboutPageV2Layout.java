/*
 * Lays out the about page by hand in a custom ViewGroup. initViews binds every child once, sets
 * texts, fonts and listeners, and runs at the start of measuring, layout and the privacy-settings
 * click. onMeasure recomputes child sizes only when its given size changes and stores
 * contentWidth, sidePadding and spacing for onLayout. onLayout uses those values to stack a
 * header, an icon-and-text block and two button groups, places a full-height ad preferences panel,
 * and pins a contact line to the bottom. Button clicks are routed by view id and links by URL
 * prefix, to AdsState or to PageAction listeners.
 */
package com.solmevel.crossword_bg_krustoslovici.AboutSettings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.consent.ConsentPageBuilder;
import app.consent.SpanUtils;
import app.layout.LayoutMetrics;

import consent.ui.StateTracker;

import links.LinkListener;
import links.LinkMovementHandler;

import consent.ConsentFonts;

import locale.LocaleUtil;

import app.font.FontCache;

import util.GestureHelper;

import ui.CheckedChangeDispatcher;

import ads.AdsState;

import privacy.PageAction;
import privacy.PanelCallback;
import privacy.PanelIds;

public class AboutPageV2Layout extends ViewGroup implements View.OnClickListener, LinkListener
{
	/**
	 * Each id array is parallel to the view array of the same size declared below, and initViews
	 * fills index i from index i here. Its loop bounds are literals (2, 3, 1, 2, 2, 3) that must
	 * match these lengths. The arrow arrays need at least as many entries as their button group,
	 * because layoutButtonGroup places arrows[i] beside buttons[i].
	 */
	public static final int[] moreButtonIds = {
			R.id.about_game_more,
			R.id.about_game_visit
	};

	public static final int[] policyButtonIds = {
			R.id.about_game_p_policy,
			R.id.about_game_p_settings,
			R.id.about_game_licenses
	};

	public static final int[] sep1Ids = {
			R.id.about_game_sep1
	};

	public static final int[] sep2Ids = {
			R.id.about_game_sep2,
			R.id.about_game_sep3
	};

	public static final int[] arrow1Ids = {
			R.id.about_game_arr1,
			R.id.about_game_arr2
	};

	public static final int[] arrow2Ids = {
			R.id.about_game_arr3,
			R.id.about_game_arr4,
			R.id.about_game_arr5
	};

/////////////////////////////////////////// Fields
	public AboutPageV2 activity = null; // Set by the owning activity

	/**
	 * Both are registered with the activity's back-press dispatcher. toggleHelper is enabled when
	 * the privacy settings panel is opened in onClick, and consentHelper is passed to the consent
	 * form in showConsentForm.
	 */
	public final PanelCallback toggleHelper, consentHelper;
	/**
	 * Copied once from AdsState.consentRequired in the constructor and read only by initViews,
	 * which runs once. When it is false, the four consent-only rows of the privacy panel are
	 * hidden.
	 */
	public boolean adsConsent = false;
	public final CheckedChangeDispatcher adsSwitchListener;
	public final GestureHelper consentCallback;
	public final LayoutMetrics screenInfo;

	/**
	 * Both start at -1 so the first onMeasure always fails the size check and measures every
	 * child; after that, children are remeasured only when the given width or height changes.
	 */
	public int lastWidth = -1, lastHeight = -1;
	public int contentWidth = 0, sidePadding = 0, spacing = 0;

	public View headerView = null, logoView = null, backButton = null;
	public View group0 = null, group1 = null, group2 = null;
	public ImageView iconView = null;
	public TextView titleView = null, versionView = null, copyrightView = null;
	public View adPrefsView = null;
	public TextView contactView = null;
	public final AppCompatButton[] moreButtons = new AppCompatButton[2];
	public final AppCompatButton[] policyButtons = new AppCompatButton[3];
	public final View[] sep1Views = new View[1];
	public final View[] sep2Views = new View[2];
	public final View[] arrowViews1 = new View[2];
	public final View[] arrowViews2 = new View[3];

	/**
	 * Field initializers run after the ViewGroup super constructor, so getContext() already
	 * returns the constructor's context here.
	 */
	public final LinkMovementHandler linkMovement = new LinkMovementHandler(getContext(), this);

	public AboutPageV2Layout(final Context ctxt, final AttributeSet attrs)
	{
		super(ctxt, attrs);

		toggleHelper = new PanelCallback(this, 0);
		consentHelper = new PanelCallback(this, 1);
		//
		adsSwitchListener = new CheckedChangeDispatcher(1, this);
		consentCallback = new GestureHelper(13, this);
		screenInfo = LayoutMetrics.getInstance(ctxt);

		// Restore
		adsConsent = AdsState.consentRequired;
	}

/////////////////////////////////////////// Layouts
	public static int layoutCentered(final View v, final int leftRect, final int topY)
	{
		// 1 Centered
		int width = v.getMeasuredWidth();
		// Centers v horizontally in the span 0..leftRect, so leftRect is a full width rather than
		// an x offset. With leftRect 1080 and a measured width of 800, left is 140 and the view
		// spans 140..940. Returns the bottom edge so callers can stack the next view directly
		// below.
		int height = v.getMeasuredHeight();
		int left = (leftRect - width) / 2;
		int bottom = topY + height;
		v.layout(left, topY, left + width, bottom);
		return bottom;
	}

	public static int layoutButtonGroup(AppCompatButton[] buttons, View[] separators, View[] arrows, View groupView, int leftRect, int group_y)
	{
		// 1 Hoisted
		int arrWidth = arrows[0].getMeasuredWidth();
		// Every arrow was measured with the same specs in onMeasure, so the first arrow's size
		// serves for all of them.
		int arrHeight = arrows[0].getMeasuredHeight();
		// The group background starts where its first button starts
		layoutCentered(groupView, leftRect, group_y);

		// Buttons are stacked from group_y downward, with separators[i] inserted after buttons[i]
		// while separators remain: two buttons and one separator give button, separator, button.
		// groupView starts at the same y, and measureButtonGroup gave it the summed height, so it
		// exactly backs the stack.
		for(int i = 0; i < buttons.length; ++i) {
			// 2 Centered
			group_y = layoutCentered(buttons[i], leftRect, group_y);

			// 3 Separators
			if(i < separators.length) {
				group_y = layoutCentered(separators[i], leftRect, group_y);
			}

			// 4 Arrows
			int btnTopY = buttons[i].getTop();
			int btnRight = buttons[i].getRight();
			int arrOffset = (buttons[i].getMeasuredHeight() - arrHeight) / 2;
			arrows[i].layout(btnRight - arrWidth, btnTopY + arrOffset, btnRight, btnTopY + arrOffset + arrHeight);
		}

		return group_y;
	}

/////////////////////////////////////////// Measures
	public static void measureButtonGroup(AppCompatButton[] buttons, int widthSpec, int heightSpec, View[] separators, int sepWidthSpec, int sepHeightSpec, View v_group, int groupWidthSpec)
	{
		// Totals the measured heights of all buttons and separators, then measures v_group to
		// exactly that height, so the group background matches the stack that layoutButtonGroup
		// builds.
		int buttonsHeight = 0;
		//
		for(View btnView : buttons) {
			// 1
			btnView.measure(widthSpec, heightSpec);
			buttonsHeight += btnView.getMeasuredHeight();
		}

		for(View sepView : separators) {
			// 2
			sepView.measure(sepWidthSpec, sepHeightSpec);
			buttonsHeight += sepView.getMeasuredHeight();
		}
		//
		v_group.measure(groupWidthSpec, View.MeasureSpec.makeMeasureSpec(buttonsHeight, View.MeasureSpec.EXACTLY));
	}

//////////////////////////////////// Measures
	@Override
	public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		initViews(); // 1Build bindings
		//
		int height;
		int w = View.MeasureSpec.getSize(widthMeasureSpec); // 2Dimensions
		int h = View.MeasureSpec.getSize(heightMeasureSpec);

		// 3Cache
		if((lastWidth != w) || (lastHeight != h)) {
			lastWidth = w;
			lastHeight = h;


			// 4Globals
			screenInfo.updateLayout(getContext(), w, h);

			float density = screenInfo.density;

			// The outer margin and the inner gap share one value of 16 dp, e.g. 42 px at density
			// 2.625.
			spacing = sidePadding = (int) (16f * density);

			// 5Content width
			contentWidth = (w > h) && (h > 590f * density) ? h : Math.max((int) (0.80f * w), Math.min(w, (int) (700f * density)));

			// 6Header
			int backBtnWidthSpec = View.MeasureSpec.makeMeasureSpec((int) (screenInfo.cellSize * 0.7f), View.MeasureSpec.EXACTLY);
			headerView.measure(
					View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(screenInfo.cellSize, View.MeasureSpec.EXACTLY)
			);
			backButton.measure(backBtnWidthSpec, backBtnWidthSpec);
			logoView.measure(
					View.MeasureSpec.makeMeasureSpec(screenInfo.boardWidthAlt, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(screenInfo.cellWidthAlt, View.MeasureSpec.EXACTLY)
			);

			// 7Group 0
			int iconSize = (int) (75f * density);
			if(contentWidth > 599f * density) {
				iconSize = (int) (92f * density);
			}
			// The text column is the content width minus padding and spacing on both sides and
			// minus the icon. At density 2.625 with contentWidth 1080, that is 1080 - 2*(42+42) -
			// 196 = 716. Because the texts are measured at exactly this width, onLayout's
			// right-anchored placement starts them at the icon's right edge.
			int groupsTxtWidth = contentWidth - 2 * (sidePadding + spacing) - iconSize;
			int groupsTxtWidthSpec = View.MeasureSpec.makeMeasureSpec(groupsTxtWidth, View.MeasureSpec.EXACTLY);
			int groupsTxtHeightSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST);
			titleView.measure(groupsTxtWidthSpec, groupsTxtHeightSpec);
			versionView.measure(groupsTxtWidthSpec, groupsTxtHeightSpec);
			copyrightView.measure(groupsTxtWidthSpec, groupsTxtHeightSpec);
			int icSpec = View.MeasureSpec.makeMeasureSpec(iconSize, View.MeasureSpec.EXACTLY);
			iconView.measure(icSpec, icSpec);
			int textHeight = titleView.getMeasuredHeight() + versionView.getMeasuredHeight() + copyrightView.getMeasuredHeight();
			// The group 0 background is as tall as the taller of the icon and the three stacked
			// texts, plus spacing above and below.
			int zoneHeight = 2 * spacing + Math.max(iconSize, textHeight);
			group0.measure(
					View.MeasureSpec.makeMeasureSpec(contentWidth - 2 * sidePadding, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(zoneHeight, View.MeasureSpec.EXACTLY)
			);

			// 8Groups 1, 2
			int grp12Width = contentWidth - 2 * sidePadding;
			int groupsWidthSpec = View.MeasureSpec.makeMeasureSpec(grp12Width, View.MeasureSpec.EXACTLY);
			// Buttons are one spacing narrower than their group on each side; separators are one
			// spacing narrower in total. Both are centered by layoutButtonGroup.
			int btnWidthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth - 2 * (sidePadding + spacing), View.MeasureSpec.EXACTLY);
			int btnHeightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST);
			int sepWidthSpec = View.MeasureSpec.makeMeasureSpec(grp12Width - spacing, View.MeasureSpec.EXACTLY);
			// Separator thickness is the density truncated to whole pixels, with a minimum of 1: 2
			// px at density 2.625 and 1 px at 0.75.
			int sepHeightSpec = View.MeasureSpec.makeMeasureSpec(Math.max(1, (int) density), View.MeasureSpec.EXACTLY);
			//
			measureButtonGroup(moreButtons, btnWidthSpec, btnHeightSpec, sep1Views, sepWidthSpec, sepHeightSpec, group1, groupsWidthSpec);
			measureButtonGroup(policyButtons, btnWidthSpec, btnHeightSpec, sep2Views, sepWidthSpec, sepHeightSpec, group2, groupsWidthSpec);
			//
			int arrWidthSpec = View.MeasureSpec.makeMeasureSpec((int) (density * 38f * 43f / 128f), View.MeasureSpec.EXACTLY);
			int arrHeightSpec = View.MeasureSpec.makeMeasureSpec((int) (density * 38f), View.MeasureSpec.EXACTLY);
			for(View i : arrowViews1) {
				i.measure(arrWidthSpec, arrHeightSpec);
			}
			for(View i : arrowViews2) {
				i.measure(arrWidthSpec, arrHeightSpec);
			}

			// 9Privacy panels
			height = h - headerView.getMeasuredHeight();
			adPrefsView.measure(
					View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
			);

			// 10.1Contact
			contactView.measure(
					View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST)
			);
		}
		// The view always reports the full size it was last given, whatever the spec modes. When
		// the size is unchanged, the children keep their earlier measurements.
		setMeasuredDimension(lastWidth, lastHeight);
	}

//////////////////////////////////// Layouts
	@Override
	public final void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
	{
		initViews();
		int w = r - l;
		// 1Header
		int headerHeight = headerView.getMeasuredHeight();
		headerView.layout(0, 0, headerView.getMeasuredWidth(), headerHeight);
		int backBtnWidth = backButton.getMeasuredWidth();
		// The back button is centered vertically in the header and inset horizontally by 1.2 times
		// its vertical margin, with the margin computed by integer division first: a header of 100
		// and a button of 70 give a margin of 15 and an x of 18. The logo starts the same inset to
		// the right of the button, and in right-to-left locales it is raised by 5% of its height.
		int backBtnX = (int) (1.2f * ((headerHeight - backBtnWidth) / 2));
		backButton.layout(backBtnX, (headerHeight - backBtnWidth) / 2, backBtnX + backBtnWidth, backBtnWidth + (headerHeight - backBtnWidth) / 2);
		int logoWidth = logoView.getMeasuredWidth(), logoHeight = logoView.getMeasuredHeight();
		int logoY = (headerHeight - logoHeight) / 2;
		int logoX = backButton.getRight() + backBtnX;
		if(LocaleUtil.isRtl()) {
			logoY -= (int) (0.05f * logoHeight);
		}
		logoView.layout(logoX, logoY, logoX + logoWidth, logoY + logoHeight);

		// 2Ad preferences panel
		int contentLeft = (w - contentWidth) / 2;
		adPrefsView.layout(contentLeft, headerHeight, contentLeft + adPrefsView.getMeasuredWidth(), headerHeight + adPrefsView.getMeasuredHeight());

		// 3Group 0
		int startY = headerHeight + (int) (24f * screenInfo.density);
		contentLeft = (w - contentWidth) / 2;
		int iconLeft = contentLeft + sidePadding + spacing;
		int iconWidth = iconView.getMeasuredWidth();
		int iconHeight = iconView.getMeasuredHeight();
		//
		group0.layout(contentLeft + sidePadding, startY, contentLeft + sidePadding + group0.getMeasuredWidth(), startY + group0.getMeasuredHeight());
		//
		iconView.layout(iconLeft, startY + spacing, iconLeft + iconWidth, startY + spacing + iconHeight);
		int textLeft = contentLeft + contentWidth - spacing - sidePadding, textTop = startY + spacing;
		titleView.layout(textLeft - titleView.getMeasuredWidth(), textTop, textLeft, textTop + titleView.getMeasuredHeight());
		textTop += titleView.getMeasuredHeight();
		versionView.layout(textLeft - versionView.getMeasuredWidth(), textTop, textLeft, textTop + versionView.getMeasuredHeight());
		textTop += versionView.getMeasuredHeight();
		copyrightView.layout(textLeft - copyrightView.getMeasuredWidth(), textTop, textLeft, textTop + copyrightView.getMeasuredHeight());

		// 4First link group
		startY = group0.getBottom() + (int) (16f * screenInfo.density);
		// Groups are centered across the whole width w rather than inside the column; because the
		// column is itself centered, the position is the same up to rounding.
		startY = layoutButtonGroup(moreButtons, sep1Views, arrowViews1, group1, w, startY);

		// 5Additional link group
		startY += (int) (16f * screenInfo.density);
		startY = layoutButtonGroup(policyButtons, sep2Views, arrowViews2, group2, w, startY);

		// 6.1Contact
		startY = b - (int) (20f * screenInfo.density) - contactView.getMeasuredHeight(); // Define start coordinate
		int contactLeft = (w - contactView.getMeasuredWidth()) / 2;
		contactView.layout(contactLeft, startY, contactLeft + contactView.getMeasuredWidth(), startY + contactView.getMeasuredHeight());
	}

	// Shows the pending consent form, if there is one
	public final boolean showConsentForm()
	{
		// A form is shown only when StateTracker has an instance whose controller returns a vendor
		// list. In that case the tracker's cooldownUntil is set to the current seconds plus 300
		// (five minutes), and the form is attached to the parent, which must be a ConstraintLayout
		// for the cast to succeed. Returns whether a form was shown.
		ConsentPageBuilder page = null;
		StateTracker cookieState = StateTracker.instance;
		if(cookieState != null) {
			page = cookieState.controller.getVendorList();
		}

		if(page != null) {
			StateTracker cookieState2 = StateTracker.instance;
			if(cookieState2 != null) {
				cookieState2.cooldownUntil = SpanUtils.currentTimeSeconds() + 5L * 60L;
			}

			ConstraintLayout parent = (ConstraintLayout) getParent();
			ConsentFonts.showForm(getContext(), consentHelper, consentCallback, parent, 3, page);
			return true;
		}
		return false;
	}

	@Override // View.OnClickListener
	public final void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.about_game_more) {
			AdsState.openUrl(getContext(), "https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		} else if(id == R.id.about_game_visit) {
			AdsState.openUrl(getContext(), "https://studio.example");
		} else if(id == R.id.about_game_p_policy) {
			AdsState.openUrl(getContext(), "https://studio.example/privacy_policy?hl=bg");
		} else if(id == R.id.about_game_p_settings) {
			// initViews returns at once here, because it already ran when this listener was set.
			// The panel is then shown, and toggleHelper is enabled so the back-press dispatcher
			// can route presses to it.
			initViews();
			adPrefsView.setVisibility(View.VISIBLE);
			toggleHelper.setEnabled(true);
		} else if(id == R.id.about_game_licenses) {
			AdsState.openUrl(getContext(), "https://studio.example/license_compliance?hl=bg");
		}
	}

/////////////////////////////////////////////////////////////////// Link movement
	@Override // LinkListener
	public final void onUrlClicked(String link)
	{
		// The clicked link is matched by its known prefix; the first branch that matches wins.
		if(link.startsWith("https://studio.example/contact")) {
			// Links that match none of the prefixes are ignored.
			AdsState.contactUs(getContext());
		} else if(link.startsWith("https://studio.example/privacy_policy")) {
			AdsState.openUrl(getContext(), "https://studio.example/privacy_policy?hl=bg");
		} else if(link.startsWith("https://studio.example/ad_technology")) {
			AdsState.openUrl(getContext(), "https://support.google.com/admob/answer/9012903?hl=bg");
		} else if(link.startsWith("https://studio.example/app_info")) {
			AdsState.openUrl(getContext(), "https://policies.google.com/technologies/partner-sites?hl=bg");
		}
	}

//////////////////////////////////////////////////////////////////////
	public final void initViews()
	{
		// 1Bindings
		if(headerView != null) { // Once
			return;
		}
		// headerView serves as the bound flag checked above, so it is assigned first among the
		// lookups.
		headerView = findViewById(R.id.about_game_header);
		logoView = findViewById(R.id.about_game_logo);
		backButton = findViewById(R.id.about_game_back);

		group0 = findViewById(R.id.about_game_grp0);
		group1 = findViewById(R.id.about_game_grp1);
		group2 = findViewById(R.id.about_game_grp2);

		iconView = findViewById(R.id.about_game_icon);
		titleView = findViewById(R.id.about_game_title);
		versionView = findViewById(R.id.about_game_version);
		copyrightView = findViewById(R.id.about_game_copy);

		adPrefsView = findViewById(R.id.about_game_ad_prefs);

		contactView = findViewById(R.id.about_game_contact);
		for(int i = 0; i < 2; ++i) {
			moreButtons[i] = findViewById(moreButtonIds[i]);
		}
		for(int i = 0; i < 3; ++i) {
			policyButtons[i] = findViewById(policyButtonIds[i]);
		}
		for(int i = 0; i < 1; ++i) {
			sep1Views[i] = findViewById(sep1Ids[i]);
		}
		for(int i = 0; i < 2; ++i) {
			sep2Views[i] = findViewById(sep2Ids[i]);
		}
		for(int i = 0; i < 2; ++i) {
			arrowViews1[i] = findViewById(arrow1Ids[i]);
		}
		for(int i = 0; i < 3; ++i) {
			arrowViews2[i] = findViewById(arrow2Ids[i]);
		}

		// 3Texts and fonts
		Context ctxt = getContext();
		Resources res = ctxt.getResources();
		versionView.setText(String.format(res.getString(R.string.about_game_version), res.getString(R.string.txtVersionNum)));

		FontCache cachedFontCache = FontCache.get(ctxt);
		Typeface futurist = cachedFontCache.typeface;
		titleView.setTypeface(futurist);
		versionView.setTypeface(futurist);
		copyrightView.setTypeface(futurist);
		contactView.setTypeface(cachedFontCache.mediumTypeface);
		contactView.setPaintFlags(contactView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// 4Groups
		for(AppCompatButton i : moreButtons) {
			i.setTypeface(futurist);
		}

		for(AppCompatButton i : policyButtons) {
			i.setTypeface(futurist);
		}

		// 5Privacy panels
		FontCache panelFonts = FontCache.get(adPrefsView.getContext());
		// First-level
		Typeface europa = panelFonts.typeface, raleway_r = panelFonts.mediumTypeface;
		int i;
		for(i = 0; i < 4; ++i) {
			((TextView) (adPrefsView.findViewById(PanelIds.headerIds[i]))).setTypeface(raleway_r);
		}

		for(i = 0; i < 4; ++i) {
			((TextView) (adPrefsView.findViewById(PanelIds.bodyIds[i]))).setTypeface(europa);
		}
		// Second-level
		TextView v;
		for(i = 0; i < 5; ++i) {
			v = adPrefsView.findViewById(PanelIds.linkTextIds[i]);
			v.setTypeface(europa);
			v.setLinksClickable(true);
			// linkMovement was built with this view as its LinkListener.
			v.setMovementMethod(linkMovement);
		}
		// Each PageAction points back to this view with a code: 2, 3 and 4 for the three panel
		// buttons, and 0 and 1 below for the back button and the contact line.
		PageAction listener = new PageAction(this, 2);
		AppCompatButton v_1;
		//
		v_1 = adPrefsView.findViewById(R.id.priv_set_delete);
		v_1.setTypeface(europa);
		v_1.setOnClickListener(listener);
		//
		listener = new PageAction(this, 3);
		v_1 = adPrefsView.findViewById(R.id.priv_set_other);
		v_1.setTypeface(europa);
		v_1.setOnClickListener(listener);
		//
		listener = new PageAction(this, 4);
		v_1 = adPrefsView.findViewById(R.id.priv_set_mcp);
		v_1.setTypeface(europa);
		v_1.setOnClickListener(listener);

		SwitchCompat v_sw = adPrefsView.findViewById(R.id.priv_set_ads_sw);
		// The switch state is set before the listener is attached, so this initial setChecked does
		// not notify adsSwitchListener.
		v_sw.setChecked(!AdsState.nonPersonalized);
		v_sw.setOnCheckedChangeListener(adsSwitchListener);

		// Hide the consent-only rows
		if(!adsConsent) {
			for(int j = 0; j < 4; ++j) {
				final View err = adPrefsView.findViewById(PanelIds.consentRowIds[j]);
				err.setVisibility(View.GONE);
			}
		}

		// 6Header and close buttons
		listener = new PageAction(this, 0);
		backButton.setOnClickListener(listener);

		// 7.1Contact
		listener = new PageAction(this, 1);
		contactView.setOnClickListener(listener);

		// 8Groups
		for(AppCompatButton btn : moreButtons) {
			btn.setOnClickListener(this);
		}

		for(AppCompatButton btn : policyButtons) {
			btn.setOnClickListener(this);
		}

		// The icon drawable is loaded for density 640, the xxxhdpi bucket, whatever the device
		// density, and is then drawn at the measured icon size.
		iconView.setImageDrawable(ResourcesCompat.getDrawableForDensity(getResources(), R.mipmap.icon_crossword, 640, null));
	}
}
