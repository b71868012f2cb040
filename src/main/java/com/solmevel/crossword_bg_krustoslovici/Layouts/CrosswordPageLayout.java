/*
 * Lays out the crossword screen as stacked bands (header, board, question row and input buttons),
 * taking heights from ScreenMetrics and widths from the children's measurements. Children are
 * found by id on the first measure or layout pass. onMeasure refreshes the metrics and measures
 * the children only when the page size differs from the last pass. onLayout then places them from
 * those results.
 */
package com.solmevel.crossword_bg_krustoslovici.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmevel.crossword_bg_krustoslovici.R;
import com.solmevel.crossword_bg_krustoslovici.Views.CrosswordView;
import com.solmevel.crossword_bg_krustoslovici.Views.InputButtonsView;
import com.solmevel.crossword_bg_krustoslovici.Views.QuestionView;

import z1.ScreenMetrics;

public class CrosswordPageLayout extends ViewGroup {
    public CrosswordPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starting at -1 means the first onMeasure always counts as a size change and measures the
     * children.
     */
    public int lastWidth = -1;
    public int lastHeight = -1;

    /**
     * Fetched once at construction. onMeasure updates it and onLayout reads the same fields, so
     * both passes use one set of sizes.
     */
    public ScreenMetrics dimens = ScreenMetrics.get(getContext());

    /**
     * Read only in onMeasure, where it lets the header contents shrink to fit. A change takes
     * effect on the next pass with a new page size.
     */
    public boolean hintEnabled = false;

    public View header = null;
    public ImageView backArrow = null;
    public ImageView openListButton = null;
    public ImageView regenButton = null;

    public ImageView hintBackground = null;
    public TextView hintText = null;

    public CrosswordView crossword = null;

    public QuestionView question = null;
    public ImageView prevQuestionButton = null;
    public ImageView nextQuestionButton = null;

    public InputButtonsView inputButtons = null;

    public View getHintButton = null;

    /**
     * Each cast assumes the id maps to that view type. A missing id leaves the field null for the
     * passes below.
     */
    public final void initViews() {
        header = findViewById(R.id.cp_header);
        backArrow = (ImageView) findViewById(R.id.cp_back_arrow);
        openListButton = (ImageView) findViewById(R.id.cp_open_list);
        regenButton = (ImageView) findViewById(R.id.cp_regen_button);

        hintBackground = (ImageView) findViewById(R.id.cp_use_hint_background);
        hintText = (TextView) findViewById(R.id.cp_use_hint);

        crossword = (CrosswordView) findViewById(R.id.cp_crossword);

        question = (QuestionView) findViewById(R.id.cp_question);
        prevQuestionButton = (ImageView) findViewById(R.id.cp_to_prev_ques);
        nextQuestionButton = (ImageView) findViewById(R.id.cp_to_next_ques);

        inputButtons = (InputButtonsView) findViewById(R.id.cp_input_buttons);

        getHintButton = (View) findViewById(R.id.cp_get_hint);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (header == null)
            initViews();

        int pageWidth = r - l;

        int topOffset = 0;
        int headerHeight = dimens.headerHeight;

        // Layout header
        header.layout(0, 0, pageWidth, headerHeight);
        {
            // Header icons are laid out as squares, so the measured height doubles as the width.
            // With 56 px they span 0–56, 56–112 and 112–168.
            int iconHeight = backArrow.getMeasuredHeight();

            // Left
            int y = topOffset + (headerHeight - iconHeight) / 2;

            backArrow.layout(0, y, iconHeight, y + iconHeight);
            openListButton.layout(iconHeight, y, iconHeight * 2, y + iconHeight);
            regenButton.layout(iconHeight * 2, y, iconHeight * 3, y + iconHeight);

            // Right
            int iconWidth = hintBackground.getMeasuredWidth();
            iconHeight = hintBackground.getMeasuredHeight();

            // Centres the hint background vertically: a 64 px header and a 46 px background give y
            // = 9.
            y = topOffset + (headerHeight - iconHeight) / 2;
            int horOffset = (int) (0.14f * dimens.headerHeight);

            // Text and background share one right edge and were measured to the same width, so the
            // text sits over the background.
            hintText.layout(pageWidth - horOffset - hintText.getMeasuredWidth(), topOffset, pageWidth - horOffset, topOffset + hintText.getMeasuredHeight());
            hintBackground.layout(pageWidth - horOffset - iconWidth, topOffset + y, pageWidth - horOffset, topOffset + y + iconHeight);
        }

        int semitransparentTop = topOffset + headerHeight;

        // Layout crossword board
        int boardHeight = dimens.boardHeight;
        crossword.layout(0, semitransparentTop, pageWidth, semitransparentTop + boardHeight);

        // Layout question section
        {
            int currentTop = topOffset + headerHeight + boardHeight;
            int buttonWidth = prevQuestionButton.getMeasuredWidth();
            int buttonHeight = prevQuestionButton.getMeasuredHeight();

            prevQuestionButton.layout(0, currentTop, buttonWidth, currentTop + buttonHeight);
            nextQuestionButton.layout(pageWidth - buttonWidth, currentTop, pageWidth, currentTop + buttonHeight);

            int questionWidth = question.getMeasuredWidth();

            // Centres the question: a 400 px page and a 304 px question leave 48 px on each side,
            // between the two arrow buttons.
            int offset = (pageWidth - questionWidth) / 2;
            question.layout(offset, currentTop, offset + questionWidth, currentTop + dimens.questionHeight);
        }

        // Layout input buttons
        {
            int topS = topOffset + headerHeight + boardHeight + dimens.questionHeight;
            inputButtons.layout(0, topS, pageWidth, topS + dimens.inputButtonsHeight);
        }

        // Covers everything below the header, overlapping the board, question and input bands.
        // Which view draws on top and gets touches first depends on child order, not on the order
        // of these calls.
        getHintButton.layout(0, headerHeight, pageWidth, b - t);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (header == null)
            initViews();

        int pageWidth = MeasureSpec.getSize(widthMeasureSpec);
        int pageHeight = MeasureSpec.getSize(heightMeasureSpec);
        // When the size is unchanged, this block is skipped and the children keep their earlier
        // measurements.
        if (pageWidth != lastWidth || pageHeight != lastHeight) {
            lastWidth = pageWidth;
            lastHeight = pageHeight;

            // Must run before any metrics field is read below, since the header, board, question
            // and input heights come from it.
            dimens.update(getContext(), pageWidth, pageHeight);

            header.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.headerHeight, MeasureSpec.EXACTLY));

            // Size the hint text and header icons, shrinking them on tall headers
            float textScale = 1.0f;
            float textSize = dimens.hintTextSize;

            float elementHeight = dimens.headerHeight;
            // Headers taller than 60 dp shrink the text and icons to 92 %. At density 3, a 200 px
            // header exceeds 180 px, so the icons become 184 px.
            if (dimens.headerHeight > 60f * dimens.density) {
                textSize *= 0.92f;
                elementHeight *= 0.92f;
            }

            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            hintText.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(dimens.headerHeight, MeasureSpec.AT_MOST));

            int hintWidth = hintText.getMeasuredWidth();
            int horOffset = (int) (0.4f * elementHeight);

            hintWidth += horOffset;

            if (hintEnabled) {
                float screenOffet = 0.14f * dimens.headerHeight;

                // Scale everything down when the header content does not fit the page width
                if (hintWidth + 3f * elementHeight + screenOffet + dimens.density * 16f > pageWidth) {
                    textScale = ((float) pageWidth) / (hintWidth + 3f * elementHeight + screenOffet + dimens.density * 16f);

                    elementHeight *= textScale;
                    textSize *= textScale;

                    hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    hintText.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(dimens.headerHeight, MeasureSpec.AT_MOST));

                    // After scaling, the padding drops to 36 % of the icon height and the text is
                    // re-measured at the smaller size.
                    horOffset = (int) (0.36f * elementHeight);

                    hintWidth = hintText.getMeasuredWidth() + horOffset;
                }
            }

            int hintBgHeight = (int) (0.72f * elementHeight);
            int hintBgWidth = hintWidth;

            hintBackground.measure(MeasureSpec.makeMeasureSpec(hintBgWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hintBgHeight, MeasureSpec.EXACTLY));

            int hintTextHeight = (int) (0.98f * dimens.headerHeight);
            int hintTextWidth = hintWidth;

            // This exact measure replaces the AT_MOST result used above for sizing the hint width.
            hintText.measure(MeasureSpec.makeMeasureSpec(hintTextWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hintTextHeight, MeasureSpec.EXACTLY));

            int iconHeight = (int) elementHeight;

            backArrow.measure(MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));
            openListButton.measure(MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));
            regenButton.measure(MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));

            crossword.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.boardHeight, MeasureSpec.EXACTLY));

            // Question arrow buttons are 48 dp wide, 40 dp on pages under 380 dp and 52 dp on
            // pages over 595 dp.
            int buttonSize = (int) (48f * dimens.density);

            if (pageWidth < 380f * dimens.density)
                buttonSize = (int) (40f * dimens.density);

            if (pageWidth > 595f * dimens.density)
                buttonSize = (int) (52f * dimens.density);

            prevQuestionButton.measure(MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.questionHeight, MeasureSpec.EXACTLY));
            nextQuestionButton.measure(MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.questionHeight, MeasureSpec.EXACTLY));

            int questionWidth = (int) (0.90f * pageWidth);
            // Caps the question at what the two buttons leave. At density 3, a 1080 px page is 360
            // dp, so the buttons are 120 px and the width is min(972, 840) = 840.
            questionWidth = Math.min(questionWidth, pageWidth - buttonSize * 2);

            question.measure(MeasureSpec.makeMeasureSpec(questionWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.questionHeight, MeasureSpec.EXACTLY));

            inputButtons.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.inputButtonsHeight, MeasureSpec.EXACTLY));

            getHintButton.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(pageHeight - dimens.headerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(pageWidth, pageHeight);
    }
}
