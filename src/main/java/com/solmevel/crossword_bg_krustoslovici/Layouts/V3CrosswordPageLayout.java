/*
 * Builds the crossword screen from fixed vertical bands taken from the shared LayoutMetrics: a
 * header row of height cellSize with three icons, a title and a use-hint button; the crossword
 * grid of height remainingSpace; a question row flanked by arrows, of height padding; and the
 * input buttons, of height reservedWidth. onMeasure calls metrics.updateLayout and measures the
 * children, skipping that work when the size is unchanged and no layout is requested. onLayout
 * stacks the bands from those metrics and the measured sizes. A hint view is measured on every
 * pass and placed over everything below the header.
 */
package com.solmevel.crossword_bg_krustoslovici.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.solmevel.crossword_bg_krustoslovici.R;
import com.solmevel.crossword_bg_krustoslovici.Views.CrosswordView;
import com.solmevel.crossword_bg_krustoslovici.Views.InputButtonsViewV3;
import com.solmevel.crossword_bg_krustoslovici.Views.QuestionView;

import app.layout.LayoutMetrics;
import layout.LayoutPage;

public class V3CrosswordPageLayout extends ViewGroup implements LayoutPage
{
   public int cachedWidth = -1, cachedHeight = -1;
   /**
    * When true, onMeasure scales the hint button text and the header icons down by one ratio if
    * together they exceed the width.
    */
   public boolean shrinkTitleToFit = false;

   public View headerView;
   public ImageView backArrow;
   public ImageView openListButton;
   public ImageView regenButton;
   public AppCompatTextView listTitle;
   public AppCompatButton useHintButton;

   public final LayoutMetrics metrics;

   public CrosswordView crosswordView;
   public QuestionView questionView;
   public ImageView prevQuestionArrow;
   public ImageView nextQuestionArrow;
   public InputButtonsViewV3 inputButtons;
   public View getHintView;


   public V3CrosswordPageLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      headerView = null;
      backArrow = null;
      openListButton = null;
      regenButton = null;
      listTitle = null;
      useHintButton = null;

      crosswordView = null;
      questionView = null;
      prevQuestionArrow = null;
      nextQuestionArrow = null;
      inputButtons = null;

      getHintView = null;

      metrics = LayoutMetrics.getInstance(getContext());
   }


   public final void findViews()
   {
      headerView = findViewById(R.id.cp_header);
      backArrow = findViewById(R.id.cp_back_arrow);
      openListButton = findViewById(R.id.cp_open_list);
      regenButton = findViewById(R.id.cp_regen_button);
      listTitle = findViewById(R.id.cp_list_title);
      useHintButton = findViewById(R.id.cp_use_hint);

      crosswordView = findViewById(R.id.cp_crossword);
      questionView = findViewById(R.id.cp_question);
      prevQuestionArrow = findViewById(R.id.cp_to_prev_ques);
      nextQuestionArrow = findViewById(R.id.cp_to_next_ques);
      inputButtons = findViewById(R.id.cp_input_buttons);

      getHintView = findViewById(R.id.cp_get_hint);
   }


   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom)
   {
      // A null headerView means findViews has not bound the children yet.
      if (headerView == null)
         findViews();

      int parentWidth = right - left;
      int currentTop = metrics.cellSize;

      headerView.layout(0, 0, parentWidth, currentTop);
      // Centers the icons vertically: a 120-px header with 100-px icons gives a margin of 10.
      int arrowMargin = (currentTop - backArrow.getMeasuredHeight()) / 2;
      // The three icons sit in consecutive square slots, each as wide as the back arrow's measured
      // height.
      backArrow.layout(0, arrowMargin,
            backArrow.getMeasuredHeight(), arrowMargin + backArrow.getMeasuredHeight());
      openListButton.layout(backArrow.getMeasuredHeight(), arrowMargin,
            backArrow.getMeasuredHeight() * 2, arrowMargin + backArrow.getMeasuredHeight());
      regenButton.layout(backArrow.getMeasuredHeight() * 2, arrowMargin,
            backArrow.getMeasuredHeight() * 3, arrowMargin + backArrow.getMeasuredHeight());
      // Centered in the header, then raised by 5% of its text size, for example 2 px for a 40-px
      // font.
      int titleTop =
            ((currentTop - listTitle.getMeasuredHeight()) / 2) -
                  (int)(0.05 * listTitle.getTextSize());
      // Derived from the back arrow's right edge as just laid out, so the back arrow must be
      // placed before this line.
      int titleLeft = backArrow.getRight() + arrowMargin / 2;

      listTitle.layout(titleLeft, titleTop,
            titleLeft + listTitle.getMeasuredWidth(),
            titleTop + listTitle.getMeasuredHeight());

      titleTop = (currentTop - useHintButton.getMeasuredHeight()) / 2;
      // Right-aligned with a gap of 14% of cellSize: 0.14 * 120 = 16.8, truncated to 16.
      titleLeft = parentWidth -
            (int)(metrics.cellSize * 0.14f) - useHintButton.getMeasuredWidth();
      useHintButton.layout(titleLeft, titleTop,
            titleLeft + useHintButton.getMeasuredWidth(),
            titleTop + useHintButton.getMeasuredHeight());

      // The grid spans the full width with remainingSpace height, directly under the header.
      crosswordView.layout(0, currentTop, parentWidth, currentTop + metrics.remainingSpace);

      currentTop += metrics.remainingSpace;
      int arrowWidth = prevQuestionArrow.getMeasuredWidth();
      int arrowHeight = prevQuestionArrow.getMeasuredHeight();
      // Both arrows take the previous arrow's measured size and sit at opposite edges of the
      // question row.
      prevQuestionArrow.layout(0, currentTop, arrowWidth, currentTop + arrowHeight);
      nextQuestionArrow.layout(
            parentWidth - arrowWidth, currentTop,
            parentWidth, currentTop + arrowHeight);

      int quesWidth = questionView.getMeasuredWidth();
      // The question is centered between the arrows.
      int quesLeft = (parentWidth - quesWidth) / 2;
      questionView.layout(
            quesLeft, currentTop, quesLeft + quesWidth,
            currentTop + metrics.padding);

      currentTop += metrics.padding;
      // The input buttons take reservedWidth as their band height, directly under the question
      // row.
      inputButtons.layout(0, currentTop, parentWidth,
            currentTop + metrics.reservedWidth);

      // The hint view spans from the header's bottom edge down to the view's bottom.
      getHintView.layout(0, metrics.cellSize, parentWidth, bottom - top);
   }


   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      if (headerView == null)
         findViews();

      int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
      int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

      // For minimizing measure steps; a requested layout (e.g. a child's new text) measures again.
      if ((parentWidth != cachedWidth) || (parentHeight != cachedHeight) || isLayoutRequested())
      {
         cachedWidth = parentWidth;
         cachedHeight = parentHeight;

         // Must run before cellSize, remainingSpace, padding and reservedWidth are read, both
         // below and in onLayout.
         metrics.updateLayout(getContext(), parentWidth, parentHeight);

         // Measure specs for the full width.
         int parentWidthExactly = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
         int parentWidthAtMost = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST);

         float titleTextSize = metrics.fontPixelSize;
         int titleHeight = metrics.cellSize;
         float fTitleHeight = titleHeight;
         headerView.measure(
               parentWidthExactly,
               MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
         // The hint text is set to the metrics font size, and the button is first measured AT_MOST
         // to learn its natural width.
         useHintButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

         useHintButton.measure(
               parentWidthAtMost,
               MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.AT_MOST)
         );

         // If enabled, shrink the hint button and the header icons
         // when they do not fit into the width.
         int hintWidth = useHintButton.getMeasuredWidth() + (int)(titleTextSize * 1.3f);
         // hintWidth pads the natural width by 1.3 text sizes. With a hint of 250, a header of 120
         // and density 2 the total is 250 + 360 + 16.8 + 32 = 658.8; on a 600-px width the ratio
         // is 0.911, which scales the hint width to 227 and shrinks the text and icon height by
         // the same factor.
         if (shrinkTitleToFit)
         {
            float extraSpace =
                  hintWidth + titleHeight * 3 + 0.14f * fTitleHeight + 16 * metrics.density;
            if (extraSpace > parentWidth)
            {
               float ratio = parentWidth / extraSpace;
               hintWidth = (int) (hintWidth * ratio);
               titleTextSize *= ratio;
               fTitleHeight *= ratio;
               useHintButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            }
         }

         // On narrow screens the use-hint button is made slightly lower.
         int hintHeight = (int) (1.95f * titleTextSize);
         // The 3% cut applies only below 450 dp width with a width-to-height ratio above 0.62; the
         // compound assignment truncates, so 78 becomes 75.
         if ((parentWidth < (450 * metrics.density)) && ((float) parentWidth / parentHeight > 0.62f))
            hintHeight *= 0.97f;

         // The second measure fixes the button at the computed size, replacing the natural-size
         // result above.
         useHintButton.measure(
               MeasureSpec.makeMeasureSpec(hintWidth, MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(hintHeight, MeasureSpec.EXACTLY)
         );

         // The icons are squares as tall as the header, after any shrinking.
         int iconSize = (int) fTitleHeight;
         int size = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
         backArrow.measure(size, size);
         openListButton.measure(size, size);
         regenButton.measure(size, size);
         // The title starts at 35% of the icon height and is measured against twice the width so
         // that its full width shows. If it exceeds 80% of (width - icon height), the size is
         // scaled by the overshoot and the title is measured again: a limit of 384 with 480
         // measured at 42 px gives 33.6, cast to 33.
         float maxTitleWidth = (parentWidth - fTitleHeight) * 0.8f;
         float listTitleTextSize = fTitleHeight * 0.35f;
         int width = MeasureSpec.makeMeasureSpec(parentWidth * 2, MeasureSpec.AT_MOST);
         int height = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.AT_MOST);
         listTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) listTitleTextSize);
         listTitle.measure(width, height);
         if (listTitle.getMeasuredWidth() > maxTitleWidth)
         {
            listTitleTextSize = maxTitleWidth / listTitle.getMeasuredWidth() * listTitleTextSize;
            listTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) listTitleTextSize);
            listTitle.measure(width, height);
         }

         crosswordView.measure(
               parentWidthExactly,
               MeasureSpec.makeMeasureSpec(metrics.remainingSpace, MeasureSpec.EXACTLY));

         // Arrows are 48 dp, 40 dp below 380 dp of width and 52 dp above 595 dp; 1080 px at
         // density 3 is 360 dp, so each arrow is 120 px.
         int arrowSize = (int) (metrics.density * 48);
         if ((float) (parentWidth) < (380 * metrics.density))
            arrowSize = (int) (metrics.density * 40);
         if ((float) (parentWidth) > (595 * metrics.density))
            arrowSize = (int) (metrics.density * 52);

         size = MeasureSpec.makeMeasureSpec(arrowSize, MeasureSpec.EXACTLY);
         height = MeasureSpec.makeMeasureSpec(metrics.padding, MeasureSpec.EXACTLY);
         prevQuestionArrow.measure(size, height);
         nextQuestionArrow.measure(size, height);
         // The question width is the smaller of 90% of the width and the space between the arrows:
         // 972 against 1080 - 240 = 840 gives 840.
         questionView.measure(
               MeasureSpec.makeMeasureSpec(
                     Math.min(
                           (int) ((float) (parentWidth) * 0.9f),
                           (parentWidth - (arrowSize * 2))
                     ), MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(metrics.padding, MeasureSpec.EXACTLY));

         inputButtons.measure(
               parentWidthExactly,
               MeasureSpec.makeMeasureSpec(metrics.reservedWidth, MeasureSpec.EXACTLY));
      }

      // Always measure the hint view.
      getHintView.measure(
            MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(parentHeight - metrics.cellSize, MeasureSpec.EXACTLY));

      setMeasuredDimension(parentWidth, parentHeight);
   }
}
