/*
 * Lays out a screen with a header bar above a content area. The header spans the width at cellSize
 * height and holds a back arrow and a logo text, while the content fills the rest, flush with the
 * bottom. onMeasure updates LayoutMetrics and sizes the children, then onLayout positions them
 * from their measured sizes. Child views are bound by id on whichever pass runs first.
 */
package com.solmevel.crossword_bg_krustoslovici.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.layout.LayoutMetrics;

import com.solmevel.crossword_bg_krustoslovici.R;

import locale.LocaleUtil;

public class HeaderAndContentLayout extends ViewGroup {

    public int lastWidth = -1;
    public int lastHeight = -1;

    public View header = null;
    public View backArrow = null;
    public View logoText = null;
    public View content = null;

    public final LayoutMetrics metrics = LayoutMetrics.getInstance(getContext());

    public HeaderAndContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bindViews() {
        this.header = findViewById(R.id.hac_header);
        this.backArrow = findViewById(R.id.hac_back_arrow);
        this.logoText = findViewById(R.id.hac_logo_text);
        this.content = findViewById(R.id.hac_content);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.header == null) {
            bindViews();
        }

        //header layout
        final int hH = this.header.getMeasuredHeight();
        this.header.layout(0, 0,
                this.header.getMeasuredWidth(), hH);

        //back arrow
        int wH = this.backArrow.getMeasuredWidth();
        // The arrow is centred vertically in the header, with a left inset 1.2 times its vertical
        // inset. Example: cellSize 100 gives a 70px arrow, a top inset of 15 and a left edge of
        // 18.
        int wX = (int) ((hH - wH) / 2);
        int eX = (int) (wX * 1.2f);
        this.backArrow.layout(eX, wX, eX + wH, wX + wH);

        //logo text layout

        int lW = logoText.getMeasuredWidth();
        int lH = logoText.getMeasuredHeight();
        int lX = (int) ((hH - lH) / 2);
        // lX holds the logo's top edge; in right-to-left locales the logo is raised by 5% of its
        // height.
        lX = LocaleUtil.isRtl() ? lX - (int) (lH * 0.05f) : lX;

        // The logo starts after the arrow, separated by the arrow's own left inset: 88 + 18 = 106
        // in the example.
        eX = backArrow.getRight() + eX;
        this.logoText.layout(eX, lX,
                eX + lW, lX + lH);

        // Content is full width and bottom-aligned; measured at the height minus cellSize, it ends
        // directly below the header.
        this.content.layout(0, (b - t) - this.content.getMeasuredHeight(), r - l, b - t);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.header == null) {
            bindViews();
        }
        final int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // metrics are updated on every pass, but children are only re-measured when the size
        // changes or a layout was requested.
        this.metrics.updateLayout(getContext(), mWidth, mHeight);

        if (mWidth != this.lastWidth || mHeight != this.lastHeight || isLayoutRequested()) {
            this.lastWidth = mWidth;
            this.lastHeight = mHeight;

            // The back arrow is a square 0.7 times the cell size.
            final int mTrecSize = (int) (0.7f * this.metrics.cellSize);
            final int mTrecSizeSpec = MeasureSpec.makeMeasureSpec(mTrecSize, MeasureSpec.EXACTLY);

            this.header.measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.metrics.cellSize, MeasureSpec.EXACTLY));
            this.backArrow.measure(mTrecSizeSpec, mTrecSizeSpec);
            // The logo text gets an exact boardWidthAlt by cellWidthAlt from the metrics, whatever
            // text it holds.
            this.logoText.measure(MeasureSpec.makeMeasureSpec(this.metrics.boardWidthAlt, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.metrics.cellWidthAlt, MeasureSpec.EXACTLY));
            this.content.measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mHeight - this.metrics.cellSize, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(mWidth, mHeight);
    }
}
