/*
 * Arranges the start screen: a header band holding a logo, a logo-text image beside it and a menu
 * icon at the right edge. A RecyclerView fills the rest, below a top gap and between side
 * paddings. Children are found by id on the first pass. onMeasure updates the ScreenMetrics on
 * every pass and re-measures the children when the size changed or a layout was requested.
 * onLayout places them from those metrics and the menu's measured width.
 */
package com.solmevel.crossword_bg_krustoslovici.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_bg_krustoslovici.R;

import z1.ScreenMetrics;

public class StartPageLayout extends ViewGroup {
    public StartPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starting at -1 makes the first measure always re-measure the children.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    public ScreenMetrics dimens = ScreenMetrics.get(getContext());

    public View header = null;
    public ImageView logo = null;
    public ImageView logoText = null;
    public ImageView menu = null;

    public RecyclerView crosswordList = null;

    public final void initViews() {
        header = findViewById(R.id.sp_header);
        logo = (ImageView) findViewById(R.id.sp_logo);
        logoText = (ImageView) findViewById(R.id.sp_logo_text);
        menu = (ImageView) findViewById(R.id.sp_menu);
        crosswordList = (RecyclerView) findViewById(R.id.sp_crossword_list);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (header == null)
            initViews();

        int pageWidth = r - l;

        int headerHeight = dimens.headerHeight;
        int logoSize = dimens.logoSize;

        header.layout(0, 0, pageWidth, headerHeight);

        // The logo is inset from the left by the same gap that centres it vertically. A 56 px
        // header and a 40 px logo give 8, so the logo spans 8–48.
        int topOffset = (headerHeight - logoSize) / 2;
        logo.layout(topOffset, topOffset, topOffset + logoSize, topOffset + logoSize);

        int textHeight = dimens.logoTextHeight;
        int textWidth = dimens.logoTextWidth;

        topOffset = (headerHeight - textHeight) / 2;
        // Reads the logo's right edge as set by the call above, so the logo must be placed first.
        int leftOffset = logo.getRight();

        logoText.layout(leftOffset, topOffset, leftOffset + textWidth, topOffset + textHeight);

        int menuWidth = menu.getMeasuredWidth();
        // The menu spans the full header height at the right edge. Its width, 0.5625 of the header
        // height, comes from onMeasure.
        menu.layout(pageWidth - menuWidth, 0, pageWidth, headerHeight);

        // The list's bottom is this group's own height, b - t.
        crosswordList.layout(dimens.listSidePadding, headerHeight + dimens.listTopOffset, pageWidth - dimens.listSidePadding, b - t);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (header == null)
            initViews();

        int pageWidth = MeasureSpec.getSize(widthMeasureSpec);
        int pageHeight = MeasureSpec.getSize(heightMeasureSpec);

        dimens.update(getContext(), pageWidth, pageHeight);

        // isLayoutRequested forces a re-measure after a requestLayout even when the size is
        // unchanged.
        if (pageWidth != lastWidth || pageHeight != lastHeight || isLayoutRequested()) {
            lastWidth = pageWidth;
            lastHeight = pageHeight;

            header.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.headerHeight, MeasureSpec.EXACTLY));
            logo.measure(MeasureSpec.makeMeasureSpec(dimens.logoSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.logoSize, MeasureSpec.EXACTLY));
            logoText.measure(MeasureSpec.makeMeasureSpec(dimens.logoTextHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.logoTextWidth, MeasureSpec.EXACTLY));
            menu.measure(MeasureSpec.makeMeasureSpec((int) (0.5625f * dimens.headerHeight), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.headerHeight, MeasureSpec.EXACTLY));

            int contentWidth = pageWidth - 2 * dimens.listSidePadding;
            int contentHeight = pageHeight - dimens.listTopOffset - dimens.headerHeight;

            crosswordList.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(pageWidth, pageHeight);
    }
}
