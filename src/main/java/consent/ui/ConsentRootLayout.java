/*
 * A full-screen consent layer that keeps a header, one page view chosen by integer id, and an
 * optional more-info panel that slides in from the left. pushPage slides a new page up over the
 * current one and records its id in pageStack; goBack pops that stack and rebuilds the page below,
 * sometimes first showing an unsaved-choices dialog. Links tapped in page text come back through
 * onUrlClicked, which opens the partners dialog, a privacy URL, or more-info text built from
 * consentData. refreshConsent loads consentData and posts the next step to a Handler, and dismiss
 * detaches the layer and notifies the host page.
 */
package consent.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2;
import com.solmevel.crossword_bg_krustoslovici.AboutSettings.AboutPageV2Layout;
import com.solmevel.crossword_bg_krustoslovici.R;
import com.solmevel.crossword_bg_krustoslovici.StartPage;
import com.solmevel.mcp.consent.Layouts.AdPersonalLayout;
import com.solmevel.mcp.consent.Layouts.PartnersPageLayout;
import com.solmevel.mcp.consent.Layouts.PurposesPageLayout;

import java.util.ArrayList;

import pagekit.AboutPageListener;
import adpage.AdPageClickListener;
import adpage.AdPageTextListener;
import ads.AdsState;
import app.consent.ConsentEntry;
import app.consent.ConsentPageBuilder;
import app.consent.ConsentSettings;
import app.consent.SpanUtils;
import app.dialog.AdPartnersDialog;
import app.dialog.UnsavedDataDialog;
import consent2.ConsentStore;
import consent.ConsentFonts;
import util.GestureHelper;
import links.LinkListener;
import links.LinkMovementHandler;
import theme.ThemeColors;
import ui.ConsentListAdapter;

public final class ConsentRootLayout extends FrameLayout implements LinkListener {
	/**
	 * Disabled in dismiss, so this callback no longer takes back presses once the layer is gone.
	 */
	public OnBackPressedCallback backCallback = null;
	/**
	 * Read only in dismiss: type 11 means host is a StartPage, and any other type means host is an
	 * AboutPageV2Layout.
	 */
	public GestureHelper hostPage = null;

	/**
	 * Subtracted from the parent's height in onMeasure, e.g. a 2000 px spec with offset 100 gives
	 * children at most 1900 px.
	 */
	public int topOffset = 0;

	/**
	 * Filled by refreshConsent, and kept when a later load returns null. Pages 2 to 5 read its
	 * fields without a null check, so it must be loaded before they are shown.
	 */
	public ConsentPageBuilder consentData = null;

	/**
	 * Non-null while a more-info panel is attached; showMoreInfo ignores further calls until then.
	 */
	public View moreInfoView = null;
	public View currentPageView = null;

	/**
	 * Integer page ids in push order; the last entry is the page on screen, and goBack casts
	 * entries back to Integer.
	 */
	public final ArrayList pageStack = new ArrayList();

	/**
	 * Built with this layout as its LinkListener, and set on each page's link-bearing text.
	 */
	public final LinkMovementHandler linkHandler = new LinkMovementHandler(getContext(), this);

	public ConsentRootLayout(Context context) {
		super(context);

		InsetsListener insetsListener = new InsetsListener(this, 0);

		setBackgroundColor(ThemeColors.resolveColor(context.getTheme(), R.attr.mcpBackgroundColor));
		// A clickable FrameLayout consumes touches its children leave unhandled, so they do not
		// reach views beneath the layer.
		setClickable(true);
		// The header is added first so that pages and the more-info panel added later draw above
		// it.
		addView(inflateLayout(R.layout.mcp_root_header));
		ViewCompat.setOnApplyWindowInsetsListener(this, insetsListener);
	}

	@Override
	public final void onUrlClicked(String linkId) {

		// Each test below runs on its own; only the last matches by prefix, and the others compare
		// the whole link id.
		if (linkId.equals("https://solmevel.com/mcp_ad_partners")) {
			showAdPartnersDialog(0);
		}
		if (linkId.equals("https://solmevel.com/mcp_tos_privacy")) {
			AdsState.openUrl(getContext(), "https://studio.example/privacy_policy?hl=bg");
		}
		if (linkId.equals("https://solmevel.com/mcp_legitimate_interest")) {
			Resources res = getResources();
			String title = res.getString(R.string.mcp_cover_learn_more);

			String body = res.getString(R.string.mcp_purposes_interest_more_info);
			// Traced on "A: *b": the colon gains a break ("A:\n *b"), the space after the break
			// goes ("A:\n*b"), and the asterisk becomes a bullet ("A:\n•b").
			body = body.replace(":", ":\n").replace("\n ", "\n").replace("*", "•");

			SpannableStringBuilder text = new SpannableStringBuilder();
			String[] lines = body.split("\n");
			for (String line : lines) {
				if (line.isEmpty()) {
					continue;
				}
				// A line ending in a colon is a heading: it gets a blank line before it and is
				// bold at 1.2 times the size.
				if (line.endsWith(":")) {
					text.append("\n");
					int spanStart = text.length();
					text.append(line);
					text.setSpan(new StyleSpan(Typeface.BOLD), spanStart, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					text.setSpan(new RelativeSizeSpan(1.2f), spanStart, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					text.append(line);
				}
				text.append("\n");
			}
			showMoreInfo(title, text);
		}
		if (linkId.startsWith("https://solmevel.com/mcp/")) {
			ConsentPageBuilder dd = consentData;
			SpannableStringBuilder text = null;
			if (dd != null) {
				// The vendor index is the text after the last slash; a non-numeric tail throws
				// NumberFormatException and an index past vendorsByPurpose throws
				// IndexOutOfBoundsException.
				int vendorIdx = Integer.parseInt(linkId.substring(linkId.lastIndexOf("/") + 1));
				// Each set bit i of this mask selects dataCategories[i], e.g. mask 5 (binary 101)
				// lists categories 0 and 2; bits at or past the array length are ignored.
				int mask = ((ConsentSettings) dd.vendorsByPurpose.get(vendorIdx)).retryCount;
				text = new SpannableStringBuilder();
				text.append("\n\n");
				for (int i = 0; i < dd.dataCategories.length; i++) {
					if ((mask & (1 << i)) != 0) {
						SpanUtils.appendBold(text, dd.dataCategories[i].name, 1f);
						text.append("\n");
						text.append(dd.dataCategories[i].description);
						text.append("\n\n");
					}
				}
			}
			// text is null only when consentData is null, and then no panel opens.
			if (text != null) {
				Resources res = getResources();
				String title = res.getString(R.string.mcp_cover_learn_more);
				showMoreInfo(title, text);
			}
		}
	}

	/**
	 * Builds the page for id, makes it currentPageView and adds it on top of the other children.
	 * It neither removes the previous page nor changes pageStack; callers do both.
	 */
	public final void showPage(int id, Animation anim) {
		View pageView = null;

		LinkMovementHandler linkHandler = this.linkHandler;
		switch (id) {
			case 1:
			{
				final View tosView = inflateLayout(R.layout.mcp_tos_page);

				TextView tosTitle = tosView.findViewById(R.id.mcp_tos_title);
				setupTextView(tosTitle, R.string.mcp_tos_page_title, ConsentFonts.titleFont, null);

				TextView tosText = tosView.findViewById(R.id.mcp_tos_text);
				setupTextView(tosText, R.string.mcp_tos_page_text, ConsentFonts.bodyFont, linkHandler);
				SpanUtils.stripUnderlines(tosText);

				AppCompatButton tosAccept = tosView.findViewById(R.id.mcp_tos_accept);
				// The TOS page shares the ad page's accept label.
				setupButton(tosAccept, R.string.mcp_ads_page_accept, ConsentFonts.bodyFont, new PageNavListener(this, 0));

				pageView = tosView;

				break;
			}
			case 4:
			{
				final AdPersonalLayout adPage = (AdPersonalLayout) inflateLayout(R.layout.mcp_ad_personalization);

				// The handler is set here and then read back below for resources, consent data and
				// context.
				adPage.consentHandler = this;
				adPage.bindViews();
				TextView adText = adPage.textView;

				ConsentRootLayout consentHandler = adPage.consentHandler;

				Resources res = consentHandler.getResources();
				ConsentPageBuilder dd = consentHandler.consentData;

				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append(res.getString(R.string.mcp_ads_page_v2_1)).append(" ");
				SpanUtils.appendLink(builder, res.getString(R.string.mcp_ads_page_v2_1_link),
						"https://solmevel.com/mcp_ad_partners",
						consentHandler.getContext(), true);
				// The sentence ends with a partner count equal to vendorsByPurpose.size() +
				// vendors.size(), e.g. 12 and 3 give "15"; purposes needs at least two entries.
				builder.append(" ")
						.append(res.getString(R.string.mcp_ads_page_v2_2))
						.append(" " + dd.stack.name + "; ")
						.append(dd.purposes[1].vendorName + ". ")
						.append(res.getString(R.string.mcp_ads_page_v2_3))
						.append("" + (dd.vendorsByPurpose.size() + dd.vendors.size()));

				adText.setText(builder);

				if (ConsentFonts.bodyFont != null) {
					adText.setTypeface(ConsentFonts.bodyFont);
				}
				// linkHandler is a final field set at construction, so this branch always runs; it
				// makes the partner link in the text tappable.
				if (linkHandler != null) {
					adText.setLinksClickable(true);
					adText.setMovementMethod(linkHandler);
				}

				TextView adTitle = adPage.titleView;
				setupTextView(adTitle, R.string.mcp_ads_page_title, ConsentFonts.titleFont, null);

				AppCompatButton adAccept = adPage.acceptButton;
				setupButton(adAccept, R.string.mcp_ads_page_accept, ConsentFonts.bodyFont, new AdPageClickListener(adPage, 0));

				AppCompatButton adMore = adPage.seeMoreButton;
				setupButton(adMore, R.string.mcp_ads_page_more, ConsentFonts.bodyFont, new AdPageClickListener(adPage, 1));

				AppCompatButton adPrivacy = adPage.privacyButton;
				setupButton(adPrivacy, R.string.mcp_ads_page_text_privacy, ConsentFonts.bodyFont, new AdPageTextListener(0));

				pageView = (View) adPage;

				break;
			}
			case 5:
			{
				final View partnersView = inflateLayout(R.layout.mcp_partners_page);

				PartnersPageLayout partnersList = partnersView.findViewById(R.id.mcp_partners_container);
				partnersList.rootLayout = this;
				partnersList.linkHandler = linkHandler;
				ConsentPageBuilder dd = partnersList.rootLayout.consentData;
				// Unlike the purposes page, the fourth argument is null and the rows come from
				// partnerRows and partnerRowChildren.
				ConsentListAdapter adapter = new ConsentListAdapter(partnersList.getContext(), partnersList, partnersList, null, dd, dd.partnerRows, dd.partnerRowChildren);
				partnersList.adapter = adapter;
				partnersList.setAdapter(partnersList.adapter);

				// The adapter was just assigned, so only the handler is really tested; it lets
				// links inside list rows respond to taps.
				if (partnersList.adapter != null && partnersList.linkHandler != null) {
					partnersList.adapter.linkMovementMethod = partnersList.linkHandler;
				}

				TextView titleText = partnersView.findViewById(R.id.mcp_partners_title);
				setupTextView(titleText, R.string.mcp_purposes_ad_prefs, ConsentFonts.titleFont, null);

				ImageView backButton = partnersView.findViewById(R.id.mcp_partners_back);
				if (backButton != null) {
					backButton.setOnClickListener(new PageNavListener(this, 1));
				}

				pageView = partnersView;

				break;
			}
			// Ids 2 and 3 share one layout; the id goes to each ButtonClickListener along with 0
			// for accept or 1 for save, so the handlers can tell the variants apart.
			case 2:
			case 3:
			{
				final View purposesView = inflateLayout(R.layout.mcp_purposes_page);

				PurposesPageLayout purposesView3 = (PurposesPageLayout) purposesView.findViewById(R.id.mcp_purposes_container);
				purposesView3.rootLayout = this;
				purposesView3.linkHandler = linkHandler;
				ConsentPageBuilder dd = purposesView3.rootLayout.consentData;
				ConsentListAdapter adapter = new ConsentListAdapter(purposesView3.getContext(), purposesView3, purposesView3, purposesView3, dd, dd.mainRows, dd.mainRowChildren);
				purposesView3.adapter = adapter;
				purposesView3.setAdapter(purposesView3.adapter);

				if (purposesView3.adapter != null && purposesView3.linkHandler != null) {
					purposesView3.adapter.linkMovementMethod = purposesView3.linkHandler;
				}

				TextView titleText = purposesView.findViewById(R.id.mcp_purposes_title);
				setupTextView(titleText, R.string.mcp_purposes_ad_prefs, ConsentFonts.titleFont, null);

				AppCompatButton acceptButton = purposesView.findViewById(R.id.mcp_purposes_accept);
				setupButton(acceptButton, R.string.mcp_purposes_accept, ConsentFonts.bodyFont, new ButtonClickListener(this, id, 0));

				ImageView backButton = purposesView.findViewById(R.id.mcp_purposes_back);
				if (backButton != null) {
					backButton.setOnClickListener(new PageNavListener(this, 1));
				}

				AppCompatButton saveButton = purposesView.findViewById(R.id.mcp_purposes_save);
				setupButton(saveButton, R.string.mcp_purposes_confirm_choices, ConsentFonts.titleFont, new ButtonClickListener(this, id, 1));

				pageView = purposesView;

				break;
			}
		}

		currentPageView = pageView;

		addView(currentPageView);

		// goBack passes a null animation when it returns to page 4, and that page then appears
		// without one.
		if (anim != null) {
			currentPageView.startAnimation(anim);
		}
	}

	/**
	 * Slides the panel left by the layer's width over 250 ms, reversing the entry in showMoreInfo;
	 * the end of the slide is handled by AnimListener.
	 */
	public final void hideMoreInfo() {
		View railView = moreInfoView;
		if (railView != null) {
			railView.animate()
					.setDuration(250L)
					.x(-getWidth())
					.setListener(new AnimListener(this, 0));
		}
	}

	/**
	 * Runs in three steps: stop handling back presses, fade out and detach from the parent, then
	 * report onConsentFinished with 1 to whichever host opened the layer.
	 */
	public final void dismiss() {
		if (backCallback != null) {
			backCallback.setEnabled(false);
		}

		ViewGroup rootView = (ViewGroup) getParent();
		if (rootView != null) {
			startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.mcp_fade_out));
			rootView.removeView(this);
		}

		GestureHelper listener = hostPage;
		if (listener != null) {
			// Type 11 reports through the StartPage's pageStarter listener with its selfRef; any
			// other type reports through the AboutPageV2 activity's pageHelper, if both are
			// present.
			switch (listener.type) {
				case 11: {
					StartPage activity = (StartPage) listener.host;
					StartPage selfRef = activity.selfRef;
					AboutPageListener pageListener = activity.pageStarter.pageListener;
					if (pageListener != null) {
						pageListener.onConsentFinished(selfRef, 1);
					}
					break;
				}
				default: {
					AboutPageV2 activity = ((AboutPageV2Layout) listener.host).activity;
					if (activity != null && activity.pageHelper != null) {
						activity.pageHelper.onConsentFinished(activity, 1);
					}
					break;
				}
			}
		}
	}

	/**
	 * Unwraps ContextWrapper layers until an AppCompatActivity is found; returns null if none, and
	 * the dialog callers then throw.
	 */
	private AppCompatActivity getActivity() {
		Context context = getContext();

		while (context instanceof ContextWrapper) {
			if (context instanceof AppCompatActivity) {
				return (AppCompatActivity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}

		return null;
	}

	/**
	 * Shared by all pages: a null button is skipped, a null font keeps the button's typeface, and
	 * the listener replaces any earlier one.
	 */
	public static void setupButton(AppCompatButton button, int resId, Typeface onFont, OnClickListener listener) {
		if (button == null) {
			return;
		}

		button.setText(resId);
		if (onFont != null) {
			button.setTypeface(onFont);
		}
		button.setOnClickListener(listener);
	}

	/**
	 * Links become tappable only when a handler is passed; titles pass null.
	 */
	public static void setupTextView(TextView textView, int resId, Typeface onFont, LinkMovementHandler moveHandler) {
		if (textView == null) {
			return;
		}

		textView.setText(resId);
		if (onFont != null) {
			textView.setTypeface(onFont);
		}
		if (moveHandler != null) {
			textView.setLinksClickable(true);
			textView.setMovementMethod(moveHandler);
		}
	}

	/**
	 * Passing this as the parent gives the root FrameLayout.LayoutParams, which onMeasure casts
	 * to, while attachToRoot false leaves adding the view to the caller.
	 */
	public final View inflateLayout(int resId) {
		return LayoutInflater.from(getContext()).inflate(resId, this, false);
	}

	/**
	 * Maps filterType to a dialog mode: 0 gives 1, 1 and 3 to 6 give 2, and anything else (e.g. 2)
	 * gives 3. The raw value is also stored as the filter, and onUrlClicked always passes 0.
	 */
	public final void showAdPartnersDialog(int filterType) {
		final AdPartnersDialog dialog = new AdPartnersDialog();
		dialog.partnersData = consentData;
		switch (filterType) {
			case 0:
				dialog.mode = 1;
				break;
			case 3:
			case 4:
			case 5:
			case 6:
				dialog.mode = 2;
				break;
			case 1:
				dialog.mode = 2;
				break;
			default:
				dialog.mode = 3;
				break;
		}
		dialog.filter = filterType;

		// Needs an AppCompatActivity in the context chain; see getActivity.
		dialog.show(getActivity().getSupportFragmentManager(), "AdPartnersDialog");
	}

	/**
	 * Allows one panel at a time. It starts one layer-width off the left edge and slides to x = 0
	 * over 250 ms, the same duration hideMoreInfo uses. Added last, it draws above the page.
	 */
	public final void showMoreInfo(String title, SpannableStringBuilder text) {
		if (moreInfoView != null) {
			return;
		}
		moreInfoView = inflateLayout(R.layout.mcp_more_info);

		TextView titleText = moreInfoView.findViewById(R.id.mcp_more_info_title);
		titleText.setText(title);
		if (ConsentFonts.titleFont != null) {
			titleText.setTypeface(ConsentFonts.titleFont);
		}

		TextView bodyText = moreInfoView.findViewById(R.id.mcp_more_info_text);
		bodyText.setText(text);
		if (ConsentFonts.bodyFont != null) {
			bodyText.setTypeface(ConsentFonts.bodyFont);
		}

		View backButton = moreInfoView.findViewById(R.id.mcp_more_info_back);
		backButton.setOnClickListener(new PageNavListener(this, 2));

		moreInfoView.setX(-getWidth());
		moreInfoView.animate().setDuration(250L).x(0);

		addView(moreInfoView);
	}

	/**
	 * force skips the unsaved-choices check, so a caller can go back straight after the user has
	 * answered the dialog.
	 */
	public final void goBack(boolean force) {
		ArrayList stack = pageStack;
		// Going back to the ad page: ask first unless the stored choices show nothing unsaved
		if (!force && stack.size() >= 2 && ((Integer) stack.get(stack.size() - 2)).intValue() == 4) {
			ConsentPageBuilder dd = consentData;
			// Starts true and stays true when consentData is null or key (1, 1) is granted.
			boolean hasUnsavedChoices = true;
			if (dd != null) {
				ConsentStore codec = dd.codec;
				if (!codec.isGranted(ConsentStore.encodeKey(1, 1L))) {
					ConsentEntry[] stackPurposes = codec.settings.stack.entries;
					boolean vendorChanged = false;
					for (int i = 0; i < stackPurposes.length; i++) {
						int vendorId = stackPurposes[i].vendorId;
						// Any stack vendor whose extra id is granted, or whose key (2, vendorId)
						// is not granted, keeps the dialog.
						if (codec.isGranted(codec.registerExtraId(vendorId)) || !codec.isGranted(ConsentStore.encodeKey(2, vendorId))) {
							vendorChanged = true;
							break;
						}
					}
					// The dialog is skipped only when no vendor matched above, vendorStates is
					// empty, and the two generation counters differ.
					if (!vendorChanged && codec.vendorStates.isEmpty() && codec.acceptedGeneration != codec.generation) {
						hasUnsavedChoices = false;
					}
				}
			}

			if (hasUnsavedChoices) {

				FragmentManager manager = getActivity().getSupportFragmentManager();

				UnsavedDataDialog dialog = new UnsavedDataDialog();
				// The dialog gets this layout, and the stack is left untouched until the user
				// responds.
				dialog.dataManager = this;

				dialog.show(manager, "UnsavedDialog");

				return;
			}
		}
		// The top id is popped and the new top is rebuilt. Returning to page 4 slides the old page
		// out downward with no enter animation; otherwise it slides out and the target slides in
		// sideways.
		if (stack.size() > 1) {
			stack.remove(stack.size() - 1);
			int lastPage = (Integer) stack.get(stack.size() - 1);

			Animation exitAnim = lastPage == 4 ? AnimationUtils.loadAnimation(getContext(), R.anim.mcp_slide_bottom_out) : AnimationUtils.loadAnimation(getContext(), R.anim.mcp_slide_out_lr);
			Animation enterAnim = lastPage == 4 ? null : AnimationUtils.loadAnimation(getContext(), R.anim.mcp_slide_in_lr);

			removeCurrentPage(exitAnim);
			showPage(lastPage, enterAnim);
		} else if (stack.size() == 1 && ((Integer) stack.get(0)).intValue() == 3) {
			dismiss();
		}
	}

	/**
	 * The view is removed right after its animation starts, and currentPageView is cleared so the
	 * next showPage sets it again.
	 */
	public final void removeCurrentPage(Animation slideOut) {
		View pageView = currentPageView;
		if (pageView != null) {
			if (slideOut != null) {
				pageView.startAnimation(slideOut);
			}
			removeView(currentPageView);
			currentPageView = null;
		}
	}

	public final void pushPage(int type) {
		// Captured before showPage replaces currentPageView, so the end listener receives the page
		// being covered.
		final View oldPage = currentPageView;

		Animation animSlideUp = AnimationUtils.loadAnimation(getContext(), R.anim.mcp_slide_bottom_in);
		animSlideUp.setAnimationListener(new AnimEndListener(this, oldPage, 0));

		showPage(type, animSlideUp);
		// The id is recorded after the page is built, so pageStack's top matches currentPageView.
		pageStack.add(type);
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec) - topOffset;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int heightExactSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// This cast needs FrameLayout.LayoutParams on every child, which inflateLayout
			// supplies by inflating against this layout.
			boolean matchParent = ((FrameLayout.LayoutParams) child.getLayoutParams()).height == ViewGroup.LayoutParams.MATCH_PARENT;
			if (matchParent) {
				child.measure(childWidthSpec, childHeightSpec);
			} else {
				child.measure(childWidthSpec, heightExactSpec);
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Every outcome is posted rather than run inline: PostRunnable with mode 0 when there is no
	 * tracker or usable data, otherwise PostShowRunnable with auto and the context.
	 */
	public final void refreshConsent(boolean auto) {
		StateTracker consentState = StateTracker.instance;
		if (consentState == null) {
			// getHandler returns null while the view is detached, so the main looper's handler is
			// used instead.
			Handler rootView = getHandler();
			if (rootView == null) {
				rootView = new Handler(Looper.getMainLooper());
			}
			rootView.post(new PostRunnable(this, 0));
			return;
		}

		// A null result keeps the consentData from an earlier load.
		ConsentPageBuilder dd = consentState.controller.getVendorList();
		if (dd != null) {
			consentData = dd;
		}

		// Missing data, or a state whose low four bits equal 2 (consent given), take the same path
		// as a missing StateTracker.
		if (consentData == null || (consentState.state & 0xf) == 2) {
			Handler rootView = getHandler();
			if (rootView == null) {
				rootView = new Handler(Looper.getMainLooper());
			}
			rootView.post(new PostRunnable(this, 0));
			return;
		}

		Context context = getContext();
		Handler rootView = getHandler();
		if (rootView == null) {
			rootView = new Handler(Looper.getMainLooper());
		}
		rootView.post(new PostShowRunnable(this, auto, context));
	}
}
