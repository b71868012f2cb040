/*
 * Lays out an end-of-game screen as a custom ViewGroup. It shows share and close icons in the top
 * corners, a square main image, a level message overlapping the image's lower edge, a promo card,
 * and a bottom band with one or two buttons and an underlined contact link. onMeasure sizes the
 * children from LayoutMetrics and the offered size. onLayout then places them top-down from those
 * measured sizes, so it depends on a prior measure pass. Child views are looked up lazily on the
 * first pass, and the promoMode flag set through setVisible adds the regen button and an extra
 * image bound.
 */
package com.solmevel.crossword_bg_krustoslovici.Layouts;

import app.callback.TaskRunnable;
import app.layout.LayoutMetrics;
import app.layout.PromoClickListener;
import app.layout.PromoPanel;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.font.FontCache;

public class GameEndPromoLayout extends ViewGroup implements PromoPanel {

    public static final int DEFAULT_ID = 0;

    /**
     * Picks between the two measure and layout branches; true adds the regen button above the main
     * button.
     */
    public boolean promoMode = false;
    public Runnable callback = null;

    /**
     * Size seen by the last onMeasure; the initial -1 forces the first pass to measure every
     * child.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    public ImageView shareIcon = null, closeIcon = null, mainImage = null;
    public TextView levelMessage = null;
    public Button mainButton = null;
    public Button regenButton = null;
    public TextView contactUs = null;

    public View promoBack = null;
    public TextView promoHead, promoPricing, promoText = null;
    public ImageView promoClose = null, promoIcon = null, promoPlay = null;

    /**
     * Horizontal spacing inside the promo card, 12dp. measurePromoCard sets it and layoutPromoCard
     * reuses it, so the card must be measured before it is laid out.
     */
    public int gap = 0;

    /**
     * Metrics come from LayoutMetrics.getInstance. onMeasure updates them with the offered size
     * before any child reads cellPad, iconSize, density, cellSize or bottomOffset from them.
     */
    public final LayoutMetrics metrics = LayoutMetrics.getInstance(getContext());

    public GameEndPromoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void bindListener(TaskRunnable task) { this.callback = task; }

    /**
     * Only flips the flag, which onMeasure and onLayout read on their next pass. onMeasure
     * re-measures children only when the size changes or a layout is requested.
     */
    @Override
    public final void setVisible(boolean isVisible) { this.promoMode = isVisible; }

    @Override
    public final View getView() { return this; }

    @Override
    public final void setState(int id) { }

    /**
     * Looks up every child by id and applies fonts: headings and buttons get the medium typeface,
     * and body and promo text get the regular one. The first group of views is null-checked, but
     * the promo views are not, so the inflated layout must contain them.
     */
    public final void bindViews() {
        this.shareIcon = findViewById(R.id.game_end_share);
        this.closeIcon = findViewById(R.id.game_end_close);
        this.mainImage = findViewById(R.id.game_end_main_image);
        this.levelMessage = findViewById(R.id.game_end_level_message);
        this.mainButton = findViewById(R.id.game_end_button);
        this.regenButton = findViewById(R.id.game_end_regen_btn);
        this.contactUs = findViewById(R.id.game_end_contact_us);
        this.promoBack = findViewById(R.id.ge_promo_back);
        this.promoHead = findViewById(R.id.ge_promo_head);
        this.promoPricing = findViewById(R.id.ge_promo_pricing);
        this.promoText = findViewById(R.id.ge_promo_text);
        this.promoClose = findViewById(R.id.ge_promo_close);
        this.promoIcon = findViewById(R.id.ge_promo_icon);
        this.promoPlay = findViewById(R.id.ge_promo_play);

        FontCache fs = FontCache.get(getContext());
        final Typeface basicFont = fs.typeface;
        final Typeface headFont = fs.mediumTypeface;

        if(this.levelMessage != null ) this.levelMessage.setTypeface(headFont);
        if(this.mainButton != null) this.mainButton.setTypeface(headFont);
        if(this.regenButton != null) this.regenButton.setTypeface(headFont);
        if(this.contactUs != null) {
            this.contactUs.setTypeface(basicFont);
            // OR-ing keeps the existing paint flags and adds the underline.
            this.contactUs.setPaintFlags(this.contactUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        this.promoText.setText(new SpannableString(""));
        this.promoText.setTypeface(basicFont);
        this.promoHead.setTypeface(basicFont);
        this.promoPricing.setTypeface(basicFont);

        // Both listeners receive this panel; the second argument, 0 for the close icon and 1 for
        // the card background, tells the two clicks apart.
        this.promoClose.setOnClickListener(new PromoClickListener(this, 0));
        this.promoBack.setOnClickListener(new PromoClickListener(this, 1));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Binding runs on whichever of measure or layout comes first; a null shareIcon means it
        // has not run yet.
        if (this.shareIcon == null) {
            bindViews();
        }
        final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.metrics.updateSizes(getContext(), maxWidth, maxHeight);

        // Children are re-measured when the offered size changes or a layout was requested, e.g.
        // by a child whose text changed at the same size.
        if (maxWidth != this.lastWidth || maxHeight != this.lastHeight || isLayoutRequested()) {
            this.lastWidth = maxWidth;
            this.lastHeight = maxHeight;

            // Both branches measure the same children in the same order, because the image bound
            // depends on the button, link, card and message heights measured before it.
            if(this.promoMode)
            {
                measureIcons();
                fitLevelMessage(maxWidth);
                this.contactUs.measure(
                        MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec((int)(52 * this.metrics.density), MeasureSpec.AT_MOST));

                // promo layout
                final int screenPromoMaxWidth = measurePromoCard(maxWidth);

                // Buttons get exactly 90% of the width and 56dp of height; onLayout reuses
                // mainButton's height for the regen button.
                this.mainButton.measure(
                        MeasureSpec.makeMeasureSpec((int)(maxWidth * 0.9f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(56 * this.metrics.density), MeasureSpec.EXACTLY));
                this.regenButton.measure(
                        MeasureSpec.makeMeasureSpec((int)(maxWidth * 0.9f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(56 * this.metrics.density), MeasureSpec.EXACTLY));

                // try fit main image
                final int imgRect = (int)(maxHeight - 200 * this.metrics.density
                        - this.metrics.cellSize - 1.5f * this.metrics.iconSize);
                // Example at density 2: two 112px buttons and an 80px link give 112 + 112 + 80 +
                // 40 = 344px.
                final int buttonsHeight =
                        (int)(mainButton.getMeasuredHeight() + regenButton.getMeasuredHeight()
                                + contactUs.getMeasuredHeight() + (20 * this.metrics.density));
                // Bottom band below the image: at least 35% of the height, or the buttons plus
                // 24dp when they need more, plus the card height returned by measurePromoCard. On
                // a 2000px screen: max(700, 392) + a 300px card = 1000.
                final int buttonMargin =
                        (int)Math.max(maxHeight * 0.35f, buttonsHeight + (24 * this.metrics.density)) + screenPromoMaxWidth;

                int imageBound = buttonMargin + levelMessage.getMeasuredHeight();
                // Height left for the image after the band, the level message and one more button
                // height: with a 100px message, 2000 - (1100 + 112) = 788.
                final int imgBound = maxHeight - (imageBound + mainButton.getMeasuredHeight());
                // The image is square and takes the smallest of the three bounds, and no less than
                // 0 when a crowded screen leaves no room for it.
                final int mainImageSize = Math.max(0, Math.min(imgBound, Math.min(imgRect, this.metrics.bottomOffset)));
                this.mainImage.measure(
                        MeasureSpec.makeMeasureSpec(mainImageSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mainImageSize, MeasureSpec.EXACTLY));
            }
            else
            {
                measureIcons();
                fitLevelMessage(maxWidth);
                this.contactUs.measure(
                        MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec((int)(52 * this.metrics.density), MeasureSpec.AT_MOST));

                // promo layout
                final int screenPromoMaxWidth = measurePromoCard(maxWidth);

                this.mainButton.measure(
                        MeasureSpec.makeMeasureSpec((int)(maxWidth * 0.9f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int)(56 * this.metrics.density), MeasureSpec.EXACTLY));

                // try fit main image
                final int buttonsHeight =
                        (int)(mainButton.getMeasuredHeight() + this.contactUs.getMeasuredHeight() + (20 * this.metrics.density));
                // Only the main button and link count toward the band here, and the image is
                // capped by imgBound and bottomOffset alone, without promo mode's imgRect.
                final int buttonMargin =
                        (int)Math.max(maxHeight * 0.35f, buttonsHeight + (24 * this.metrics.density)) + screenPromoMaxWidth;

                int imageBound = buttonMargin + levelMessage.getMeasuredHeight();
                final int imgBound = maxHeight - (imageBound + mainButton.getMeasuredHeight());
                final int mainImageSize = Math.max(0, Math.min(imgBound, this.metrics.bottomOffset));
                this.mainImage.measure(
                        MeasureSpec.makeMeasureSpec(mainImageSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mainImageSize, MeasureSpec.EXACTLY));
            }
        }

        // The view always takes the full offered size, whatever the spec mode.
        setMeasuredDimension(maxWidth, maxHeight);
    }

    /**
     * Both corner icons are squares of cellPad, matching the size layoutShareAndClose uses.
     */
    public final void measureIcons() {
        // icons
        this.shareIcon.measure(
                MeasureSpec.makeMeasureSpec(this.metrics.cellPad, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(this.metrics.cellPad, MeasureSpec.EXACTLY));
        this.closeIcon.measure(
                MeasureSpec.makeMeasureSpec(this.metrics.cellPad, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(this.metrics.cellPad, MeasureSpec.EXACTLY));
    }

    public final void fitLevelMessage(int maxWidth) {
        float tSize = this.metrics.iconSize;
        float limit = maxWidth * 0.78f;
        // Estimates the rendered width as 0.57 of the text size per character; an empty message
        // predicts 0 and keeps the full size.
        float predicted = (levelMessage.getText().length() * 0.57f) * tSize;

        // Example: iconSize 40 and width 1000 give a limit of 780; a 40-character message predicts
        // 912, so the size becomes 40 × 780 / 912 ≈ 34.2px.
        if (predicted > limit) {
            float ratio = limit / predicted;
            tSize = tSize * ratio;
        }

        this.levelMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        // Measured exactly at the full width, so onLayout's centring with (width - measured width)
        // / 2 puts it at x = 0.
        this.levelMessage.measure(
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (128 * this.metrics.density), MeasureSpec.AT_MOST)
        );
    }

    /**
     * Sizes every promo card child and the card background, then returns the card's height, which
     * onMeasure adds to its bottom band.
     */
    public final int measurePromoCard(int maxWidth) {

        // promo width
        final int screenAreaWidth = (int)(0.9f * Math.min(450 * this.metrics.density, maxWidth)
                + 0.33f * Math.max(0, (maxWidth - 450 * this.metrics.density)));

        this.gap = (int)(12 * this.metrics.density);

        // Card width is 90% of the width up to 450dp, plus a third of any width beyond that. At
        // density 2, a 720px width gives 648px, and 1200px gives 0.9 × 900 + 0.33 × 300 = 909px.
        final int pW = screenAreaWidth;
        final int pH = (int)(200 * this.metrics.density);
        final int pW_MEASURE_SPEC = MeasureSpec.makeMeasureSpec(pW, MeasureSpec.AT_MOST);
        final int pH_MEASURE_SPEC = MeasureSpec.makeMeasureSpec(pH, MeasureSpec.AT_MOST);

        // Text sizes are reset to their base 18dp and 12dp before measuring, so a scale from an
        // earlier pass is not compounded by the scaled sizes set below.
        this.promoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        promoPricing.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);

        this.promoText.measure(pW_MEASURE_SPEC, pH_MEASURE_SPEC);

        // The icon starts as a square 1.1 times the promo text height.
        float tW = 1.1f * this.promoText.getMeasuredHeight();
        int uLimit = MeasureSpec.makeMeasureSpec((int)tW, MeasureSpec.EXACTLY);
        promoIcon.measure(uLimit, uLimit);

        // The play button is a third of the card wide but at least 124dp, with a height 0.387 of
        // its width. At density 2 with a 648px card: max(216, 248) = 248px wide and 95px tall.
        tW = Math.max(pW / 3.0f, 124 * this.metrics.density);
        promoPlay.measure(
                MeasureSpec.makeMeasureSpec((int)tW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int)(tW * 0.387f), MeasureSpec.EXACTLY));

        promoPricing.measure(pW_MEASURE_SPEC, pH_MEASURE_SPEC);

        // sum elements, there are 3 gaps - between icon & name, name & cost, cost & btn, start spacing
        float iHorizontalSize = promoIcon.getMeasuredWidth();
        float play = promoPlay.getMeasuredWidth();
        float bHorizontalSize = promoPlay.getMeasuredHeight();
        final float start = 0.05f * pW; // 0.05 side space
        // Pricing is left out of this sum because layoutPromoCard centres it in the play button's
        // column.
        float allAssetsWithGapSize = 3 * gap + start + iHorizontalSize + play + this.promoText.getMeasuredWidth();
        float scaleRatio = 1.0f;

        // if wider than the available width
        if (allAssetsWithGapSize > pW)
        {
            // shrink the icon as far as allowed
            iHorizontalSize -= Math.min(allAssetsWithGapSize - pW, 0.12f * iHorizontalSize);
            // Example: pW 648, gap 24, start 32.4, icon 66, play 248 and text 300 sum to 718.4.
            // The icon shrinks by min(70.4, 7.92) to 58.08, the sum falls to 710.48, and
            // everything is scaled by 648 / 710.48 ≈ 0.91.
            allAssetsWithGapSize = 3 * gap + start + iHorizontalSize + play + this.promoText.getMeasuredWidth();
            // Max(1, ...) keeps the divisor positive; this branch only ever scales down.
            scaleRatio = Math.min(1.0f, pW / Math.max(1.0f, allAssetsWithGapSize));
        }
        // only if underutilized width - like 0.95
        else if (allAssetsWithGapSize < 0.95f * pW)
        {
            // grow the icon as far as allowed
            iHorizontalSize += Math.min(pW - allAssetsWithGapSize, 0.1f * iHorizontalSize);
            // Sums from 95% up to 100% of pW leave the ratio at 1. Below 95%, the icon grows by at
            // most 10% and everything then scales up by between 1 and 1.25.
            allAssetsWithGapSize = 3 * gap + start + iHorizontalSize + play + this.promoText.getMeasuredWidth();
            scaleRatio = Math.min(1.25f, pW / Math.max(1.0f, allAssetsWithGapSize));
            scaleRatio = Math.max(1.0f, scaleRatio);
        }

        // The ratio applies to the icon, both play dimensions and the three text sizes; gap and
        // start stay unscaled.
        iHorizontalSize *= scaleRatio;
        play *= scaleRatio;
        bHorizontalSize *= scaleRatio;

        this.promoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18 * scaleRatio);
        promoPricing.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12 * scaleRatio);

        // Re-measured with the scaled text sizes; the icon keeps its computed square rather than
        // following the new text height.
        this.promoText.measure(pW_MEASURE_SPEC, pH_MEASURE_SPEC);
        promoPricing.measure(pW_MEASURE_SPEC, pH_MEASURE_SPEC);

        uLimit = MeasureSpec.makeMeasureSpec((int) iHorizontalSize, MeasureSpec.EXACTLY);
        promoIcon.measure(uLimit, uLimit);
        promoPlay.measure(MeasureSpec.makeMeasureSpec((int) play, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) bHorizontalSize, MeasureSpec.EXACTLY));

        promoHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18 * scaleRatio);
        promoHead.measure(pW_MEASURE_SPEC, pH_MEASURE_SPEC);

        // The close icon is a square 0.85 times the head height, measured after the head got its
        // scaled size.
        uLimit = MeasureSpec.makeMeasureSpec((int)(promoHead.getMeasuredHeight() * 0.85f), MeasureSpec.EXACTLY);
        promoClose.measure(uLimit, uLimit);

        // promo height
        final int promoMargin = (int) (14 * this.metrics.density);
        // Card height is the head row plus 14dp, plus the taller of the icon-or-text column and
        // the pricing stacked over the play button.
        final int basicHeight = (int)(promoHead.getMeasuredHeight()) + promoMargin;

        // 2nd row - 3 elements, pick best height grid
        final int maxItemHeight = Math.max(promoIcon.getMeasuredHeight(), this.promoText.getMeasuredHeight());
        final int maxItemPrice = promoPricing.getMeasuredHeight() + promoPlay.getMeasuredHeight();
        final int maxRowHeight = Math.max(maxItemHeight, maxItemPrice);

        final int fullPromoHeight = basicHeight + maxRowHeight;

        // The background gets exactly the card size, and layoutPromoCard reads the card's width
        // and height from it.
        this.promoBack.measure(MeasureSpec.makeMeasureSpec(screenAreaWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(fullPromoHeight, MeasureSpec.EXACTLY));

        return fullPromoHeight;
    }

    public final void layoutShareAndClose(int activeWidth) {
        // size of icons is similar to cell size at this point, directly follow margins
        final int p = this.metrics.offsetX;
        // Share sits offsetX from the top-left corner; close mirrors it offsetX from the right
        // edge at the same top.
        this.shareIcon.layout(p, p,
                p + this.metrics.cellPad, p + this.metrics.cellPad );
        final int s = activeWidth - this.metrics.cellPad - this.metrics.offsetX;
        this.closeIcon.layout(s, p,
                s + this.metrics.cellPad, p + this.metrics.cellPad );
    }

    public final void layoutContactUs(int activeWidth) {
        final int lW = contactUs.getMeasuredWidth();
        final int sX = (activeWidth - lW) / 2;
        // Centred horizontally 20dp below mainButton's bottom, so mainButton must already be laid
        // out in this pass.
        final int pHeight = (int)(mainButton.getBottom() + 20 * this.metrics.density);
        final int sWidth = sX + lW;
        final int sHeight = pHeight + contactUs.getMeasuredHeight();
        contactUs.layout(sX, pHeight, sWidth, sHeight);
    }

    /**
     * Centres the card horizontally with its top at labelPosY and places its children relative to
     * it, using the sizes and gap from measurePromoCard.
     */
    public final void layoutPromoCard(int activeWidth, int labelPosY) {
        // promo w & h
        final int promoW = this.promoBack.getMeasuredWidth();
        final int promoH = this.promoBack.getMeasuredHeight();

        // corner
        final int cornerX = (activeWidth - promoW) / 2;
        // cornerX_2 is the card's right edge moved in by gap, the anchor for the close icon and
        // the play column.
        final int cornerX_2 = activeWidth - cornerX - gap;

        this.promoBack.layout(cornerX, labelPosY, cornerX + promoW, labelPosY + promoH);

        final int heading_X = cornerX + gap;
        // left-top - cupon head
        this.promoHead.layout(heading_X, labelPosY,
                heading_X + this.promoHead.getMeasuredWidth(),
                labelPosY + this.promoHead.getMeasuredHeight());

        // The icon is laid out as a square of its measured width, directly below the head.
        final int icoH = promoIcon.getMeasuredWidth();
        final int icoW = promoIcon.getMeasuredWidth();
        final int iconY = labelPosY + this.promoHead.getMeasuredHeight();

        // left-bottom icon
        promoIcon.layout(heading_X, iconY,
                heading_X + icoW, iconY + icoH);

        // top-right close - 0.8 depth, 0.05 offset
        int closeX = (int)(cornerX_2 - promoClose.getMeasuredWidth() * 0.8f);
        // The close icon extends 20% of its width past cornerX_2 and is centred on the head,
        // raised by 5% of its size. Example: cornerX_2 = 700 and a 40px icon give x from 668 to
        // 708.
        int closeY = (labelPosY + (this.promoHead.getMeasuredHeight()
                - promoClose.getMeasuredWidth()) / 2 - (int)(promoClose.getMeasuredWidth() * 0.05f));

        promoClose.layout(closeX, closeY,
                closeX + promoClose.getMeasuredWidth(),
                closeY + promoClose.getMeasuredWidth());

        // 2nd row - 3 elements, pick best height grid
        final int pLabelWidth = this.promoPricing.getMeasuredWidth();
        final int pLabelHeight = this.promoPricing.getMeasuredHeight();
        // The second row starts at the head's bottom, so the head must be laid out first.
        final int pLabelPosY = this.promoHead.getBottom();
        final int playW = promoPlay.getMeasuredWidth();
        final int playH = promoPlay.getMeasuredHeight();
        final int labH = pLabelPosY + pLabelHeight;

        // middle - pricing
        final int middleCore = (playW - pLabelWidth) / 2;
        // The play column begins playW before cornerX_2, pushed right by 10% of the close icon's
        // width, and the pricing is centred over it. Example: cornerX_2 700, playW 248, close 40
        // and pricing 100 give middleCore 74, the column at 456 and the pricing at 530.
        final int pricingStart = (int)(cornerX_2 - playW
                + 0.1f * promoClose.getMeasuredWidth()) + middleCore;
        promoPricing.layout(pricingStart, pLabelPosY, pricingStart + pLabelWidth, labH);

        // right - play
        final int pStart = pricingStart - middleCore;
        // Play sits directly under the pricing label.
        promoPlay.layout(pStart, labH, pStart + playW, labH + playH);

        // left - name,
        final int pTextWidth = this.promoText.getMeasuredWidth();
        final int pTextHeight = this.promoText.getMeasuredHeight();
        // The text starts gap to the right of the icon, so the icon must be laid out before this
        // line.
        final int nameStart = promoIcon.getRight() + gap;
        this.promoText.layout(nameStart, pLabelPosY,
                nameStart + pTextWidth, pLabelPosY + pTextHeight);
    }

    /**
     * Places children from the top down: corner icons, image, level message, promo card, then the
     * bottom band. All sizes come from the last onMeasure.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.shareIcon == null) {
            bindViews();
        }
        if (this.promoMode)
        {
            int fWidth = r - l;
            int fHeight = b - t;
            layoutShareAndClose(fWidth);

            // cUsMargin is the band's stacked height: both buttons and the link, plus 20dp above
            // the link and 16dp between the buttons.
            int vH = mainButton.getMeasuredHeight() + regenButton.getMeasuredHeight() + this.contactUs.getMeasuredHeight();
            int cUsMargin = (int)(vH + 20 * this.metrics.density + 16 * this.metrics.density);
            // Unlike in onMeasure, this band does not include the card height.
            final int buttonMargin = (int)Math.max(fHeight * 0.35f, cUsMargin + (24 * this.metrics.density));

            final int fMargin = (int)(promoBack.getMeasuredHeight()
                    + mainImage.getMeasuredHeight() * 0.9f + levelMessage.getMeasuredHeight());
            // A third of the slack left after the card, 90% of the image and the message goes
            // above the image, less 10% of the image size, clamped at 0. Example: 2000px tall,
            // share bottom 100, band 700, card 300, 600px image and 100px message give slack 1200
            // - 940 = 260, an offset of 85 - 60 = 25, and an image top of 125.
            final int availableMargin = (fHeight - shareIcon.getBottom()) - buttonMargin;
            vH = availableMargin - fMargin;
            int yOff = (int)( vH > 0 ? 0.33f * vH : 0); // try to distribute content release more before/after
            vH = yOff - (int)(mainImage.getMeasuredWidth() * 0.1f);
            if(vH < 0) vH = 0;
            int mainImagePosY = vH + shareIcon.getBottom();

            int lW = mainImage.getMeasuredWidth();
            int lX = (fWidth - lW) / 2;
            mainImage.layout(lX, mainImagePosY, lX + lW, mainImagePosY + lW);

            lW = levelMessage.getMeasuredWidth();
            final int lH = levelMessage.getMeasuredHeight();
            lX = (fWidth - lW) / 2;
            // The message overlaps the bottom 10% of the image.
            final int levelMessagePosY = (int)(mainImage.getBottom() - mainImage.getMeasuredHeight() * 0.1f);
            levelMessage.layout(lX, levelMessagePosY, lX + lW, levelMessagePosY + lH);

            final int spaceLeft = (fHeight - levelMessage.getBottom()) - buttonMargin;
            // promoPosY is the room left below the message once the card and band fit, but at
            // least 8dp.
            final int promoPosY = Math.max((int)(8 * this.metrics.density), spaceLeft - promoBack.getMeasuredHeight() );
            // The card's top gap is 75% of that room when the room is less than the message
            // height, else 45%. It is then raised to at least 12% of the image width and finally
            // capped at the room minus 4dp, so the cap wins. Example: room 200, message 100 and
            // image 600 give 90, a floor of 72 and a cap of 192, so the gap is 90.
            float promoHMargin = (promoPosY < levelMessage.getMeasuredHeight() ? 0.75f : 0.45f) * promoPosY;
            promoHMargin = Math.max(promoHMargin, 0.12f * mainImage.getMeasuredWidth());
            promoHMargin = Math.min(promoHMargin, promoPosY - 4 * this.metrics.density);
            layoutPromoCard(fWidth, levelMessage.getBottom() + (int) promoHMargin);

            lW = mainButton.getMeasuredWidth();
            // A third of the band's spare height goes above the regen button. Example: band 700
            // and cUsMargin 376 give 106, so on a 2000px view regen spans 1406 to 1518, main
            // starts at 1550, and the link at 1702.
            int returnButtonPlDiff = (int)((buttonMargin - cUsMargin) * 0.33f);
            final int regenPos = fHeight - buttonMargin + returnButtonPlDiff;
            lX = (fWidth - lW) / 2;
            // Regen uses mainButton's measured height; both were measured at the same exact 56dp.
            regenButton.layout(lX, regenPos, lX + lW, regenPos + mainButton.getMeasuredHeight());

            final int mainButtonPosX = (int)(regenButton.getBottom() + 16 * this.metrics.density);
            mainButton.layout(lX, mainButtonPosX, lX + lW, mainButtonPosX + mainButton.getMeasuredHeight());

            // Must follow mainButton.layout, since it reads mainButton's bottom.
            layoutContactUs(fWidth);
        }
        else
        {
            int fWidth = r - l;
            int fHeight = b - t;
            layoutShareAndClose(fWidth);

            // Without the regen button, the band holds only the main button, the link and the 20dp
            // gap above the link.
            int vH = mainButton.getMeasuredHeight() + this.contactUs.getMeasuredHeight();
            int cUsMargin = (int)(vH + 20 * this.metrics.density);
            final int buttonMargin = (int)Math.max(fHeight * 0.35f, cUsMargin + (24 * this.metrics.density));

            final int fMargin = (int)(promoBack.getMeasuredHeight()
                    + mainImage.getMeasuredHeight() * 0.9f + levelMessage.getMeasuredHeight());
            final int availableMargin = (fHeight - shareIcon.getBottom()) - buttonMargin;
            vH = availableMargin - fMargin;
            int yOff = (int)( vH > 0 ? 0.33f * vH : 0); // try to distribute content release more before/after
            vH = yOff - (int)(mainImage.getMeasuredWidth() * 0.1f);
            if(vH < 0) vH = 0;
            int mainImagePosY = vH + shareIcon.getBottom();

            int lW = mainImage.getMeasuredWidth();
            int lX = (fWidth - lW) / 2;
            mainImage.layout(lX, mainImagePosY, lX + lW, mainImagePosY + lW);

            lW = levelMessage.getMeasuredWidth();
            final int lH = levelMessage.getMeasuredHeight();
            lX = (fWidth - lW) / 2;
            final int levelMessagePosY = (int)(mainImage.getBottom() - mainImage.getMeasuredHeight() * 0.1f);
            levelMessage.layout(lX, levelMessagePosY, lX + lW, levelMessagePosY + lH);

            final int spaceLeft = (fHeight - levelMessage.getBottom()) - buttonMargin;
            final int promoPosY = Math.max((int)(8 * this.metrics.density), spaceLeft - promoBack.getMeasuredHeight() );
            float promoHMargin = (promoPosY < levelMessage.getMeasuredHeight() ? 0.75f : 0.45f) * promoPosY;
            promoHMargin = Math.max(promoHMargin, 0.12f * mainImage.getMeasuredWidth());
            promoHMargin = Math.min(promoHMargin, promoPosY - 4 * this.metrics.density);
            layoutPromoCard(fWidth, levelMessage.getBottom() + (int) promoHMargin);

            lW = mainButton.getMeasuredWidth();
            // The main button takes the spot the regen button has in promo mode: a third of the
            // band's spare height below the band's top.
            int regenPos = (int)((buttonMargin - cUsMargin) * 0.33f);
            regenPos = fHeight - buttonMargin
                    + regenPos;
            lX = (fWidth - lW) / 2;
            mainButton.layout(lX, regenPos, lX + lW, regenPos + mainButton.getMeasuredHeight());

            layoutContactUs(fWidth);
        }
    }

}
