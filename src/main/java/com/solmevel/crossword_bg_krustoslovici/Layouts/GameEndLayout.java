/*
 * Arranges the child views of a game-end screen by hand, in one of four arrangements chosen by
 * layoutMode and alternateLayout. Mode 2 and mode 3 each have their own stack, and any other mode
 * uses the alternate or the default arrangement, depending on the flag. findViews resolves the
 * children on the first onMeasure or onLayout and fills in mode-specific images and texts, so the
 * mode must be set before the view is first measured. onMeasure sizes every child from the
 * parent's size and the shared LayoutMetrics, and onLayout then stacks the children top to bottom,
 * centring each one and splitting leftover height between fixed gaps.
 */
package com.solmevel.crossword_bg_krustoslovici.Layouts;

import app.callback.TaskRunnable;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.layout.PromoPanel;
import app.layout.LayoutMetrics;

import app.font.FontCache;

/**
 * Game end screen, laid out differently for the normal, alternate, rate and
 * other-game modes.
 */
public class GameEndLayout extends ViewGroup implements PromoPanel {

	/**
	 * Sets whether the alternate layout with the regenerate button is used.
	 * 
	 * @param showed
	 *            true for the alternate layout
	 */
	@Override
	public final void setVisible(boolean showed) {
		// The flag is only stored. It takes effect in the next onMeasure that sees a new size and
		// in every later onLayout. It is ignored whenever layoutMode is 2 or 3, because those
		// modes are checked first.
		alternateLayout = showed;
	}
	
	/**
	 * Sets the layout mode.
	 */
	@Override
	public final void setState(int visible) {
		// The mode is only stored. Modes 2 and 3 pick their own branches in onMeasure and
		// onLayout, and any other value falls through to the alternate or default arrangement. The
		// mode's images and texts are applied by findViews, which runs only while shareIcon is
		// still null, so a change after the first measure does not reload them.
		layoutMode = visible;
	}
	// ------------------------------------------------------------------

	/**
	 * The callback is not used by this layout.
	 */
	@Override
	final public void bindListener(TaskRunnable callback) {
	}

	/**
	 * The panel is its own view, so callers attach this ViewGroup directly.
	 */
	@Override
	final public View getView() {
		return this;
	}

	/** The layout mode */
	public int layoutMode = 1;

	/** Whether the alternate layout with the regenerate button is used */
	public boolean alternateLayout = false;

	/** The last measured width and height */
	public int viewWidth, viewHeight;
	/** The image views. */
	public ImageView shareIcon = null, closeIcon = null, mainImage = null, rateImage = null, logoImage = null, helperImage;

	/** The text views. */
	public TextView levelMessage = null, contactText = null, longText = null, secondaryText = null, appTitle = null;
	/** The buttons. */
	public Button primaryButton = null, regenButton = null;

	/**
	 * Shared sizing values from LayoutMetrics.getInstance. onMeasure refreshes them with the
	 * current size before any child is measured, and the measure and layout steps read density,
	 * cellPad, offsetX, iconSize, cellSize and bottomOffset from them.
	 */
	public final LayoutMetrics dimens;

	/**
	 * Instantiates a new game end layout.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public GameEndLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starting at -1 makes the first onMeasure always see a changed size, because MeasureSpec
		// sizes are never negative, so the children are measured at least once.
		viewWidth = -1;
		viewHeight = -1;
		dimens = LayoutMetrics.getInstance(getContext());

	}

	// ---------------------------------------------------------------------
	/**
	 * Looks up the child views and sets their fonts and mode specific content.
	 */
	public final void findViews() {

		// Each lookup returns null when the inflated layout lacks that id. The font block below
		// checks for null, but the mode 2 and mode 3 blocks and the measure code call the views
		// directly, so they need those views to be present.
		shareIcon = (ImageView) findViewById(R.id.game_end_share);
		closeIcon = (ImageView) findViewById(R.id.game_end_close);
		mainImage = (ImageView) findViewById(R.id.game_end_main_image);
		levelMessage = (TextView) findViewById(R.id.game_end_level_message);
		primaryButton = (Button) findViewById(R.id.game_end_button);
		regenButton = (Button) findViewById(R.id.game_end_regen_btn);
		contactText = (TextView) findViewById(R.id.game_end_contact_us);
		// rateImage and logoImage are the same view as mainImage, and secondaryText is the same
		// view as longText. Each mode therefore reuses one image slot and one text slot under a
		// different name, and measuring or laying out one name moves the shared view.
		rateImage = mainImage;
		longText = (TextView) findViewById(R.id.game_end_long_text);
		secondaryText = longText;
		logoImage = mainImage;
		appTitle = (TextView) findViewById(R.id.game_end_app_title);
		helperImage = (ImageView) findViewById(R.id.game_end_helper_image);
		// The medium weight goes to the message and both buttons; the regular weight goes to the
		// long text and the contact text.
		final FontCache fontCache = FontCache.get(getContext());
		final Typeface fontRegular = fontCache.typeface;
		final Typeface fontMedium = (Typeface) fontCache.mediumTypeface;
		if (levelMessage != null) {
			levelMessage.setTypeface(fontMedium);
		}
		if (longText != null) {
			longText.setTypeface(fontRegular);
		}
		if (primaryButton != null) {
			primaryButton.setTypeface(fontMedium);
		}
		if (regenButton != null) {
			regenButton.setTypeface(fontMedium);
		}
		if (contactText != null) {
			contactText.setTypeface(fontRegular);
			// OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline
			// to the contact text.
			contactText.setPaintFlags(contactText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		// mode 2: rate us, mode 3: other game promotion
		if (layoutMode == 2) {
			// Rate mode swaps the shared image, enlarges the long text to 24dp and sets fixed
			// labels on the primary button and the contact text.
			rateImage.setImageResource(R.drawable.rate_me_image_not_indexed);
			longText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
			primaryButton.setText("Оценете ни");
			contactText.setText("Пропускане");
		} else if (layoutMode == 3) {
			// Promotion mode puts a logo in the shared image, uses the shared text view as a 24dp
			// caption, shows a 28dp title in the medium font and sets a badge image. These text
			// sizes feed the height measurements in onMeasure.
			logoImage.setImageResource(R.drawable.logo_scanwords);
			secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
			secondaryText.setText("Другая наша игра:");
			appTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
			appTitle.setText("Бързи Кръстословици");
			appTitle.setTypeface(fontMedium);
			helperImage.setImageResource(R.drawable.gp_badge);
		}
	}

	// ---------------------------------------------------------------------
	/**
	 * Measures the share and close icons.
	 */
	public final void measureIcons() {
		// Both icons are forced to a cellPad square, so layoutTopIcons can place them at a known
		// size.
		shareIcon.measure(MeasureSpec.makeMeasureSpec(dimens.cellPad, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(dimens.cellPad, MeasureSpec.EXACTLY));
		closeIcon.measure(MeasureSpec.makeMeasureSpec(dimens.cellPad, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(dimens.cellPad, MeasureSpec.EXACTLY));
	}

	/**
	 * Measures the level message, shrinking its text so it fits the width.
	 */
	public final void measureMessage(int viewWidth) {
		// estimated text width; shrink the text if it exceeds 78% of the view width
		final float messageWidth = 0.57f * levelMessage.getText().length() * dimens.iconSize;
		// Worked example: with iconSize 40px, a 20-character message on a 600px view estimates
		// 0.57*20*40 = 456px, which is under the 468px limit, so the size stays 40px. A
		// 30-character message estimates 684px and shrinks to 40*468/684, about 27px. The estimate
		// counts characters, not real glyph widths.
		final float maxWidth = 0.78f * viewWidth;
		final float realTextSize = messageWidth > maxWidth ? dimens.iconSize * (maxWidth / messageWidth) : dimens.iconSize;
		// iconSize is applied as a pixel size. The message then spans the full width and may take
		// up to 128dp of height.
		levelMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, realTextSize);
		levelMessage.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) (128 * dimens.density), MeasureSpec.AT_MOST));
	}

	/**
	 * Measures the contact text.
	 */
	public final void measureContactText(int viewWidth) {
		// Unlike the message, the contact text wraps its content: it is at most the view width and
		// at most 52dp tall. layoutContactText later centres it using its measured width.
		contactText.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec((int) (52 * dimens.density), MeasureSpec.AT_MOST));
	}

	/**
	 * Places the contact text centered below the primary button.
	 */
	public final void layoutContactText(int viewWidth) {
		final int contactWidthRect = contactText.getMeasuredWidth();
		final int contactXRect = (viewWidth - contactWidthRect) / 2;
		// Must run after primaryButton.layout, because it reads the button's final bottom edge and
		// places the text 20dp below it.
		final int contactYRect = (int) (primaryButton.getBottom() + 20 * dimens.density);
		contactText.layout(contactXRect, contactYRect, contactXRect + contactWidthRect, contactYRect + contactText.getMeasuredHeight());
	}

	/**
	 * Places the share and close icons in the top corners.
	 */
	public final void layoutTopIcons(int viewWidth) {
		// offsetX serves as both the horizontal and the vertical inset. The share icon sits in the
		// top-left corner and the close icon mirrors it in the top-right, each a cellPad square.
		final int shareXRect = dimens.offsetX, shareYRect = dimens.offsetX;
		shareIcon.layout(shareXRect, shareYRect, shareXRect + dimens.cellPad, shareYRect + dimens.cellPad);
		final int closeXRect = viewWidth - dimens.cellPad - dimens.offsetX, closeYRect = dimens.offsetX;
		closeIcon.layout(closeXRect, closeYRect, closeXRect + dimens.cellPad, closeYRect + dimens.cellPad);
	}

	@Override
	public final void onMeasure(int parentWidthSpec, int parentHeightSpec) {
		// The lookup happens here rather than in the constructor, which runs before inflation adds
		// the children.
		if (shareIcon == null) {
			findViews();
		}
		final int viewWidth = MeasureSpec.getSize(parentWidthSpec);
		final int viewHeight = MeasureSpec.getSize(parentHeightSpec);
		// The metrics are refreshed on every call, even when the size is unchanged and the
		// children keep their earlier sizes.
		dimens.updateSizes(getContext(), viewWidth, viewHeight);
		// Children are re-measured only when the size changes. Otherwise the earlier child
		// measurements stand and only this view's own size is reported again.
		if (viewWidth != this.viewWidth || viewHeight != this.viewHeight) {
			this.viewWidth = viewWidth;
			this.viewHeight = viewHeight;
			if (layoutMode == 2) {
				measureIcons();
				measureMessage(viewWidth);
				measureContactText(viewWidth);
				// The long text takes 80% of the width and may grow to the full height.
				final int longWidth = (int) (0.80f * this.viewWidth);
				longText.measure(MeasureSpec.makeMeasureSpec(longWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (viewHeight), MeasureSpec.AT_MOST));
				// Worked example for a 1000 by 2000 px view: longWidth 800 gives fixex 266.7. With
				// a 100px icon, a 150px message and a 250px long text, inAcolumn is
				// (1100-100-150-250)/2 = 300. choosenFixex is therefore 266.7, and the image is
				// measured 800 by 533, a 3:2 shape no wider than the long text.
				final float fixex = longWidth / 3f;
				// This can go negative on short screens once the icon, message and long text
				// heights are taken away; the image then gets no less than 0.
				final float inAcolumn = ((int) (0.55f * viewHeight) - shareIcon.getMeasuredHeight() - levelMessage.getMeasuredHeight() - longText
						.getMeasuredHeight()) / 2f;
				final float choosenFixex = Math.max(0f, Math.min(fixex, inAcolumn));
				rateImage.measure(MeasureSpec.makeMeasureSpec((int) (3 * choosenFixex), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						(int) (2 * choosenFixex), MeasureSpec.EXACTLY));
				// The primary button is 90% of the width and 56dp tall in every arrangement.
				primaryButton.measure(MeasureSpec.makeMeasureSpec((int) (0.9f * viewWidth), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (56 * dimens.density), MeasureSpec.EXACTLY));
			} else if (layoutMode == 3) {
				measureIcons();
				measureMessage(viewWidth);
				measureContactText(viewWidth);
				secondaryText.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (128 * dimens.density), MeasureSpec.AT_MOST));
				appTitle.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (128 * dimens.density), MeasureSpec.AT_MOST));
				primaryButton.measure(MeasureSpec.makeMeasureSpec((int) (0.9f * viewWidth), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (56 * dimens.density), MeasureSpec.EXACTLY));
				// columnHeight is 66% of the height, less the icon, the message, the title, the
				// caption and a 52dp margin. It bounds the logo and the badge stacked below.
				final int columnHeight = (int) (0.66 * viewHeight - shareIcon.getMeasuredHeight() - levelMessage.getMeasuredHeight() - appTitle.getMeasuredHeight() - secondaryText
						.getMeasuredHeight() - 52 * dimens.density);
				int helperHeight = (int) (96 * dimens.density);
				// The badge shrinks from 96dp to 80dp when the larger size would leave less than
				// 120dp for the logo, giving the logo more room on short screens.
				if (columnHeight - helperHeight < (120 * dimens.density)) {
					helperHeight = (int) (80 * dimens.density);
				}
				// The logo is square and capped at 288dp. If the column is too small it gets 0.
				final int maxLogoSize = Math.max(0, Math.min(columnHeight - helperHeight, (int) (288 * dimens.density)));

				logoImage.measure(MeasureSpec.makeMeasureSpec(maxLogoSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxLogoSize, MeasureSpec.EXACTLY));
				// The badge keeps a fixed 2.584 width-to-height ratio, so a 96dp height gives
				// about 248dp of width.
				helperImage.measure(MeasureSpec.makeMeasureSpec((int) (helperHeight * 2.584), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						helperHeight, MeasureSpec.EXACTLY));
			} else if (alternateLayout) {
				measureIcons();
				measureMessage(viewWidth);
				measureContactText(viewWidth);

				// This reserves 200dp plus one cellSize and 1.5 iconSize for the icons, the
				// message and the two buttons. The image is then a square of the smaller of
				// bottomOffset and what remains, and never below 0.
				final int maxImageHeight = (int) (viewHeight - 200 * dimens.density - dimens.cellSize - dimens.iconSize * 1.5f);
				final int maxImageSize = Math.max(0, Math.min(dimens.bottomOffset, maxImageHeight));
				mainImage.measure(MeasureSpec.makeMeasureSpec(maxImageSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxImageSize,
						MeasureSpec.EXACTLY));
				primaryButton.measure(MeasureSpec.makeMeasureSpec((int) (0.9f * viewWidth), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (56 * dimens.density), MeasureSpec.EXACTLY));
				// Both buttons get the same size, so onLayout can reuse the primary button's
				// measured height for the regenerate button.
				regenButton.measure(MeasureSpec.makeMeasureSpec((int) (0.9f * viewWidth), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (56 * dimens.density), MeasureSpec.EXACTLY));
			} else {
				measureIcons();
				measureMessage(viewWidth);
				measureContactText(viewWidth);
				// The default arrangement always uses a bottomOffset square for the image, without
				// the height cap of the alternate arrangement.
				mainImage.measure(MeasureSpec.makeMeasureSpec(dimens.bottomOffset, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						dimens.bottomOffset, MeasureSpec.EXACTLY));
				primaryButton.measure(MeasureSpec.makeMeasureSpec((int) (0.9f * viewWidth), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec((int) (56 * dimens.density), MeasureSpec.EXACTLY));
			}
		}

		// The reported size is the full size of both specs in every mode, whether or not the
		// children were re-measured.
		setMeasuredDimension(viewWidth, viewHeight);

	}

	@Override
	public final void onLayout(boolean isChanged, int l, int t, int r, int b) {
		// Repeats the lookup guard of onMeasure, so the child fields are set before any of them
		// are read.
		if (shareIcon == null) {
			findViews();
		}
		if (layoutMode == 2) {
			final int viewWidth = r - l;
			layoutTopIcons(viewWidth);
			// These running totals estimate where each block would end if stacked with no extra
			// gaps, which gives the leftover height. Of that leftover, 14% (0.35, then divided by
			// 2.5) pushes the message down below the icons; for 500px left over, that is 175 then
			// 70px.
			final int starHeight = dimens.offsetX + dimens.cellPad;
			final int levelMessageHeight = starHeight + levelMessage.getMeasuredHeight() + (int) (16 * dimens.density);
			final int rateImageHeight = levelMessageHeight + rateImage.getMeasuredHeight();
			final int longTextHeight = rateImageHeight + longText.getMeasuredHeight();
			final int contactWidthRect = primaryButton.getMeasuredWidth();
			final int contactHeightRect = primaryButton.getMeasuredHeight();
			final int calltoWidthRect = contactText.getMeasuredWidth();
			final int calltoHeightRect = contactText.getMeasuredHeight();
			// 52dp is kept clear at the bottom. The space is never below 0, so the message is
			// never pulled up into the icons.
			final float bottomNoVertical = b - longTextHeight - 52 * dimens.density;
			final float noRectVerticalSpaceToDistribure = Math.max(0, bottomNoVertical - calltoHeightRect - contactHeightRect);
			final int contactYTopRect2 = (int) (noRectVerticalSpaceToDistribure * 0.35f);
			final int contactYTopRect = (int) (contactYTopRect2 / 2.5f);
			final int starsWidthRect = levelMessage.getMeasuredWidth();
			final int starsHeightRect = levelMessage.getMeasuredHeight();
			final int starsYRect = dimens.offsetX + dimens.cellPad + contactYTopRect;
			final int starsXRect = (viewWidth - starsWidthRect) / 2;
			levelMessage.layout(starsXRect, starsYRect, starsXRect + starsWidthRect, starsYRect + starsHeightRect);

			final int erectWidthRect = rateImage.getMeasuredWidth();
			final int erectHeightRect = rateImage.getMeasuredHeight();
			// Each later child is placed from the actual bottom of the previous one, so the order
			// matters: the message first, the image 16dp below it, then the long text directly
			// under the image.
			final int erectYRect = levelMessage.getBottom() + (int) (16 * dimens.density);
			final int erectXRect = (viewWidth - erectWidthRect) / 2;
			rateImage.layout(erectXRect, erectYRect, erectXRect + erectWidthRect, erectYRect + erectHeightRect);

			final int longAreaWidthRect = longText.getMeasuredWidth();
			final int longAreaHeightRect = longText.getMeasuredHeight();
			final int longAreaYRect = rateImage.getBottom();
			final int longAreaXRect = (viewWidth - longAreaWidthRect) / 2;
			longText.layout(longAreaXRect, longAreaYRect, longAreaXRect + longAreaWidthRect, longAreaYRect + longAreaHeightRect);

			// The leftover is recomputed from the long text's real bottom. 35% of it plus 32dp
			// sits above the button, and the contact text follows 20dp below the button.
			final float bottomNoVerticalToDistribute = b - longText.getBottom() - 52 * dimens.density;
			final float noRectVerticalSpaceToDistribure3 = Math.max(0, bottomNoVerticalToDistribute - calltoHeightRect - contactHeightRect);
			final int contactYTopRect3 = (int) (noRectVerticalSpaceToDistribure3 * 0.35f);
			final int primaryButtonXRect = (viewWidth - contactWidthRect) / 2;
			final int primaryButtonYRect = longText.getBottom() + contactYTopRect3 + (int) (32 * dimens.density);
			primaryButton.layout(primaryButtonXRect, primaryButtonYRect, primaryButtonXRect + contactWidthRect, primaryButtonYRect + contactHeightRect);
			final int contactXRect = (viewWidth - calltoWidthRect) / 2;
			final int contactYRect = (int) (primaryButton.getBottom() + 20 * dimens.density);
			contactText.layout(contactXRect, contactYRect, contactXRect + calltoWidthRect, contactYRect + contactText.getMeasuredHeight());
		} else if (layoutMode == 3) {
			final int viewWidth = r - l;
			layoutTopIcons(viewWidth);
			final int starHeight = dimens.offsetX + dimens.cellPad;
			// Uses the same estimate scheme as rate mode, with a 60dp allowance and a 20dp bottom
			// margin. Here only 12.5% (0.5, then divided by 4) of the leftover goes above the
			// message, measured from the share icon's real bottom.
			final int levelMessageHeight = starHeight + levelMessage.getMeasuredHeight() + (int) (60 * dimens.density);
			final int secondaryHeight = levelMessageHeight + secondaryText.getMeasuredHeight();

			final int logoHeight = secondaryHeight + logoImage.getMeasuredHeight();
			final int logoTitle = logoHeight + appTitle.getMeasuredHeight();
			final int logoHelper = logoTitle + helperImage.getMeasuredHeight();

			final int contactWidthRect = primaryButton.getMeasuredWidth();
			final int contactHeightRect = primaryButton.getMeasuredHeight();
			final int calltoWidthRect = contactText.getMeasuredWidth();
			final int calltoHeightRect = contactText.getMeasuredHeight();
			final float bottomNoVertical = b - logoHelper - 20 * dimens.density;
			final float noRectVerticalSpaceToDistribure = Math.max(0, bottomNoVertical - calltoHeightRect - contactHeightRect);
			final int contactYTopRect2 = (int) (noRectVerticalSpaceToDistribure * 0.5f);
			final int contactYTopRect = (int) (contactYTopRect2 / 4f);
			final int starsWidthRect = levelMessage.getMeasuredWidth();
			final int starsHeightRect = levelMessage.getMeasuredHeight();
			final int starsYRect = shareIcon.getBottom() + contactYTopRect;
			final int starsXRect = (viewWidth - starsWidthRect) / 2;
			levelMessage.layout(starsXRect, starsYRect, starsXRect + starsWidthRect, starsYRect + starsHeightRect);

			final int erectWidthRect = secondaryText.getMeasuredWidth();
			final int erectHeightRect = secondaryText.getMeasuredHeight();
			final int erectYRect = levelMessage.getBottom() + (int) (24 * dimens.density);
			final int erectXRect = (viewWidth - erectWidthRect) / 2;
			secondaryText.layout(erectXRect, erectYRect, erectXRect + erectWidthRect, erectYRect + erectHeightRect);

			final int longAreaWidthRect = logoImage.getMeasuredWidth();
			final int longAreaYRect = secondaryText.getBottom() + (int) (20 * dimens.density);
			final int longAreaXRect = (viewWidth - longAreaWidthRect) / 2;
			// The logo is laid out as a square, using its measured width for both sides, matching
			// the square measure in onMeasure.
			logoImage.layout(longAreaXRect, longAreaYRect, longAreaXRect + longAreaWidthRect, longAreaYRect + longAreaWidthRect);

			final int bigAppTitleWidthRect = appTitle.getMeasuredWidth();
			final int bigAppTitleHeightRect = appTitle.getMeasuredHeight();
			// The title and the badge each follow 8dp below the previous view.
			final int bigAppTitleYRect = logoImage.getBottom() + (int) (8 * dimens.density);
			final int bigAppTitleXRect = (viewWidth - bigAppTitleWidthRect) / 2;
			appTitle.layout(bigAppTitleXRect, bigAppTitleYRect, bigAppTitleXRect + bigAppTitleWidthRect, bigAppTitleYRect + bigAppTitleHeightRect);

			final int helperROX = helperImage.getMeasuredWidth();
			final int helperViewHeightY = helperImage.getMeasuredHeight();
			final int helperYROY = appTitle.getBottom() + (int) (8 * dimens.density);
			final int helperXROX = (viewWidth - helperROX) / 2;
			helperImage.layout(helperXROX, helperYROY, helperXROX + helperROX, helperYROY + helperViewHeightY);
			
			final float bottomNoVerticalToDistribute = b - helperImage.getBottom() - 20 * dimens.density;
			final float noRectVerticalSpaceToDistribure3 = Math.max(0, bottomNoVerticalToDistribute - calltoHeightRect - contactHeightRect);
			// Half of the space left under the badge goes above the primary button, with no fixed
			// margin as in rate mode.
			final int contactYTopRect3 = (int) (noRectVerticalSpaceToDistribure3 * 0.5f);
			final int primaryButtonXRect = (viewWidth - contactWidthRect) / 2;
			final int primaryButtonYRect = helperImage.getBottom() + contactYTopRect3;
			primaryButton.layout(primaryButtonXRect, primaryButtonYRect, primaryButtonXRect + contactWidthRect, primaryButtonYRect + contactHeightRect);
			final int contactXRect = (viewWidth - calltoWidthRect) / 2;
			final int contactYRect = (int) (primaryButton.getBottom() + 20 * dimens.density);
			contactText.layout(contactXRect, contactYRect, contactXRect + calltoWidthRect, contactYRect + contactText.getMeasuredHeight());

		} else if (alternateLayout) {
			final int viewWidth = r - l;
			layoutTopIcons(viewWidth);
			// These running sums give bottomNoVertical: the regenerate button, the primary button,
			// the contact text, and the 16dp and 20dp gaps. The bottom band is the larger of 35%
			// of the height and that sum plus 24dp.
			final int contactHeightRect = primaryButton.getMeasuredHeight();
			final int regenHeightRect = contactHeightRect + regenButton.getMeasuredHeight();
			final int calltoHeightRect = regenHeightRect + contactText.getMeasuredHeight();
			final int bottomNoVertical = (int) (calltoHeightRect + 20 * dimens.density + 16 * dimens.density);
			final int minBottomNorizont = (int) Math.max(1 * (b - t) * 0.35f, bottomNoVertical + 24 * dimens.density);
			// The image and the message are centred in what the band and the icon leave. Half of
			// the free height, less 10% of the image height, goes above the image, and each step
			// is floored at 0.
			final int freeImageSpace = (b - shareIcon.getBottom() - minBottomNorizont - (int) (levelMessage.getMeasuredHeight() + 0.9f * mainImage
					.getMeasuredHeight()));
			final int noRectVerticalSpaceToDistribure = Math.max(0, freeImageSpace);
			final int freeImageSpaceRect2 = noRectVerticalSpaceToDistribure / 2;
			final int freeImageSpaceRect = Math.max(0, freeImageSpaceRect2 - (int) (0.1f * mainImage.getMeasuredHeight()));
			final int imageWidthRect = mainImage.getMeasuredHeight();
			final int imageHeightRect = mainImage.getMeasuredHeight();
			final int imageYRect = shareIcon.getBottom() + freeImageSpaceRect;
			final int imageXRect = (viewWidth - imageWidthRect) / 2;
			mainImage.layout(imageXRect, imageYRect, imageXRect + imageWidthRect, imageYRect + imageHeightRect);
			final int starsWidthRect = levelMessage.getMeasuredWidth();
			final int starsHeightRect = levelMessage.getMeasuredHeight();
			final int starsXRect = (viewWidth - starsWidthRect) / 2;
			// The message starts 10% of the image height above the image's bottom, overlapping it.
			// That overlap is why the free space above the image subtracts the same 10% and the
			// stack counts only 0.9 of the image height.
			final int starsYRect = (int) (mainImage.getBottom() - 0.1f * mainImage.getMeasuredHeight());
			levelMessage.layout(starsXRect, starsYRect, starsXRect + starsWidthRect, starsYRect + starsHeightRect);
			final int contactWidthRect = primaryButton.getMeasuredWidth();
			final int contactXRect = (viewWidth - contactWidthRect) / 2;
			final int free = (minBottomNorizont - bottomNoVertical);
			// The regenerate button starts a third of the band's spare height below the band's
			// top. The primary button follows 16dp under it, and the contact text 20dp under that.
			final int contactYRect = (b - minBottomNorizont) + (int) (free * 0.33f);
			regenButton.layout(contactXRect, contactYRect, contactXRect + contactWidthRect, contactYRect + contactHeightRect);
			final int contactYRect2 = (int) (regenButton.getBottom() + 16 * dimens.density);
			primaryButton.layout(contactXRect, contactYRect2, contactXRect + contactWidthRect, contactYRect2 + contactHeightRect);
			layoutContactText(viewWidth);
		} else {
			final int viewWidth = r - l;
			layoutTopIcons(viewWidth);
			// Worked example with t = 0, b = 2000, a 150px button, 60px contact text and density
			// 2.5: bottomNoVertical is 210 + 50 = 260, and the band is max(700, 320) = 700. free
			// is 440, so the button top lands at 1300 + 145 = 1445, with the contact text 50px
			// below the button's bottom.
			final int contactHeightRect = primaryButton.getMeasuredHeight();
			final int calltoHeightRect = contactHeightRect + contactText.getMeasuredHeight();
			final int bottomNoVertical = (int) (calltoHeightRect + 20 * dimens.density);
			final int aLine = (int) (levelMessage.getMeasuredHeight() + 0.9f * mainImage.getMeasuredHeight());
			final int verticalBottomDailgPlace = (int) Math.max(0.35f * (float) (b - t), bottomNoVertical + 24 * dimens.density);
			// The free height above the image is halved and then reduced by 10% of the image
			// height, each step floored at 0, as in the alternate arrangement.
			int freeImageSpaceRect = Math.max(0, b - shareIcon.getBottom() - verticalBottomDailgPlace - aLine);
			freeImageSpaceRect = Math.max(0, (freeImageSpaceRect) / 2 - (int) (0.1f * (float) mainImage.getMeasuredHeight()));
			// Uses bottomOffset directly, matching the square size onMeasure gives the image in
			// this arrangement.
			final int imageWidthRect = dimens.bottomOffset;
			final int imageHeightRect = dimens.bottomOffset;
			final int imageYRect = shareIcon.getBottom() + freeImageSpaceRect;
			final int imageXRect = (viewWidth - imageWidthRect) / 2;
			mainImage.layout(imageXRect, imageYRect, imageXRect + imageWidthRect, imageYRect + imageHeightRect);
			final int starsWidthRect = levelMessage.getMeasuredWidth();
			final int starsHeightRect = levelMessage.getMeasuredHeight();
			final int starsXRect = (viewWidth - starsWidthRect) / 2;
			final int starsYRect = (int) (mainImage.getBottom() - 0.1f * mainImage.getMeasuredHeight());
			levelMessage.layout(starsXRect, starsYRect, starsXRect + starsWidthRect, starsYRect + starsHeightRect);
			final int contactWidthRect = primaryButton.getMeasuredWidth();
			final int contactXRect = (viewWidth - contactWidthRect) / 2;
			final int verticalBottomDailgP = (b - verticalBottomDailgPlace);
			final int free = (verticalBottomDailgPlace - bottomNoVertical);
			final int contactYRect = verticalBottomDailgP + (int) (free * 0.33f);
			primaryButton.layout(contactXRect, contactYRect, contactXRect + contactWidthRect, contactYRect + contactHeightRect);
			layoutContactText(viewWidth);
		}
	}

}
