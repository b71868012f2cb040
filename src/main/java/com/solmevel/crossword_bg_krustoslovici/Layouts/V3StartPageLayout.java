/*
 * Arranges a start screen: a full-width header strip one cell tall, a square menu button and a
 * logo image placed over that strip, and a list filling the space below. onMeasure writes the
 * current view size into the shared LayoutMetrics instance and sizes the children from its cell,
 * board and margin values. onLayout then positions the children from those measured sizes. Both
 * passes look up the child views by id on first use, so the inflated layout must contain those
 * four ids.
 */
package com.solmevel.crossword_bg_krustoslovici.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.crossword_bg_krustoslovici.R;

import locale.LocaleUtil;

import app.layout.LayoutMetrics;

public class V3StartPageLayout extends ViewGroup {
    /**
     * Size from the last measure pass. Children are re-measured only when this changes, and the
     * starting -1 forces the first pass to measure.
     */
    public int lastWidth = -1, lastHeight = -1;

    public View header = null;
    public AppCompatImageButton menuButton = null;
    public AppCompatImageView logoText = null;
    public RecyclerView crosswordList = null;

    /**
     * Shared metrics object whose values are refreshed on every onMeasure before the children are
     * sized.
     */
    public final LayoutMetrics dimens;


    public V3StartPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimens = LayoutMetrics.getInstance(getContext());
    }

    public final void findViews() {
        header = findViewById(R.id.sp_header);
        menuButton = (AppCompatImageButton)findViewById(R.id.v3_sp_menu);
        logoText = (AppCompatImageView)findViewById(R.id.sp_logo_text);
        crosswordList = (RecyclerView)findViewById(R.id.sp_crossword_list);
    }

    /**
     * The header spans the full width at one cell tall. The list starts a gutter below it, is
     * inset by sideMargin on both sides and runs to the bottom edge.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if(header == null) // find views if not initialized
            findViews();
        int width = r-l;

        // header
        header.layout(
                0,
                0,
                width,
                dimens.cellSize
        );

        // menu button
        int menuButtonWidth = menuButton.getMeasuredWidth(), menuButtonHeight = menuButtonWidth;
        // The side margin is 1.2 times half the space the button leaves in the header. For
        // example, cellSize 100 and a 70 px button give (30/2)*1.2 = 18 px from the left, while
        // the vertical margin stays 15.
        int menuButtonSideMargin = (int)(1.2f*((dimens.cellSize-menuButtonWidth)/2));
        int menuButtonVertMargin = (dimens.cellSize-menuButtonHeight)/2;
        menuButton.layout(
                menuButtonSideMargin,
                menuButtonVertMargin,
                menuButtonSideMargin+menuButtonWidth,
                menuButtonVertMargin+menuButtonHeight
        );

        // header logo text
        int logoTextWidth = logoText.getMeasuredWidth(), logoTextHeight = logoText.getMeasuredHeight();
        int logoLeftMargin = menuButtonSideMargin;
        int logoTopMargin = (dimens.cellSize-logoTextHeight)/2;
        // In right-to-left locales the logo is raised by 5% of its height.
        if(LocaleUtil.isRtl()) {
            logoTopMargin -= (int)(logoTextHeight*0.05f);
        }
        // The logo sits one side margin to the right of the button's right edge; with the numbers
        // above that is 18+70+18 = 106.
        int logoX = logoLeftMargin+menuButton.getRight();
        logoText.layout(
                logoX,
                logoTopMargin,
                logoX+logoTextWidth,
                logoTopMargin+logoTextHeight
        );

        // crossword list
        crosswordList.layout(dimens.sideMargin, dimens.cellSize+dimens.gutter, width-dimens.sideMargin, b-t);
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        if(header == null)
            findViews();

        int width = MeasureSpec.getSize(widthSpec), height = MeasureSpec.getSize(heightSpec);
        dimens.updateLayout(getContext(), width, height);

        // When the size is unchanged, the children keep their previous measurements, but
        // setMeasuredDimension below still runs every time.
        if(width != lastWidth || height != lastHeight) {
            lastWidth = width;
            lastHeight = height;

            // The button is measured as a square at 70% of the cell size.
            int menuButtonSize = MeasureSpec.makeMeasureSpec((int)(0.7f*dimens.cellSize), MeasureSpec.EXACTLY);
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.cellSize, MeasureSpec.EXACTLY));
            menuButton.measure(menuButtonSize, menuButtonSize);
            logoText.measure(MeasureSpec.makeMeasureSpec(dimens.boardWidthAlt, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.cellWidthAlt, MeasureSpec.EXACTLY));
            crosswordList.measure(MeasureSpec.makeMeasureSpec(width-2*dimens.sideMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height-dimens.cellSize-dimens.gutter, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }
}
