/*
 * Lays out a help panel: a question text, a strip of word cells with a hand hint over it, a status
 * text, three stacked action buttons and a contact message pinned to the bottom. onMeasure
 * measures the children and computes the shared int fields (cell size, widths, gaps,
 * questionAreaTop), but only when the parent size changes. onLayout then places the children from
 * those fields and the children's measured sizes, so it depends on an earlier measure pass. Child
 * views are looked up by id on the first measure or layout pass that finds them unbound.
 */
package com.solmevel.crossword_bg_krustoslovici.Layouts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import consent.AppPreferences;

import com.solmevel.crossword_bg_krustoslovici.R;
import com.solmevel.crossword_bg_krustoslovici.Views.HelpWindowCellsView;

import app.layout.ConsumeTouchListener;
import app.layout.LayoutMetrics;

public class HelpWindowLayout extends ViewGroup
{
   /**
    * Used as the floor in the Math.max clamps, so negative free space yields 0 rather than a
    * negative offset.
    */
   public static final int ZERO_DEFAULT = 0;

   // Cached metrics.
   public int cachedWidth = -1, cachedHeight = -1;
   // Desired width, height and positions.
   public int questionWidth, questionBlockHeight;
   /**
    * cellSize is the side of one square word cell, cellsWidth is always eight cells, and spacing
    * is half the question text size.
    */
   public int cellSize, cellsWidth, spacing;
   public int buttonWidth, buttonGap, bottomMargin;
   /**
    * A vertical target set in onMeasure; onLayout subtracts the question height and one cell from
    * it and halves the rest to get the top margin.
    */
   public int questionAreaTop;

   // Screen size metrics.
   public final LayoutMetrics screenMetrics;

   // Children views.
   public TextView questionText, alreadyDoneText, contactUsText;
   public Button openLettersButton, removeLettersButton, showAnswerButton;
   public HelpWindowCellsView wordCellsView;
   public View handView;

   // External references
   public AppPreferences prefs;

   public boolean isReady;


   public HelpWindowLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      questionText = null;
      alreadyDoneText = null;
      contactUsText = null;
      openLettersButton = null;
      removeLettersButton = null;
      showAnswerButton = null;
      wordCellsView = null;
      handView = null;
      prefs = null;
      isReady = false;

      screenMetrics = LayoutMetrics.getInstance(context);
      setOnTouchListener(new ConsumeTouchListener());
   }


   /**
    * The casts require each id to resolve to the matching widget type, and the cells view must be
    * present because it is dereferenced right after the lookup.
    */
   public final void findViews()
   {
      questionText = (TextView) findViewById(R.id.cp_help_question);
      alreadyDoneText = (TextView) findViewById(R.id.cp_help_already_done);
      contactUsText = (TextView) findViewById(R.id.cp_contact_us);
      openLettersButton = (Button) findViewById(R.id.cp_help_open_letters);
      removeLettersButton = (Button) findViewById(R.id.cp_help_rem_letters);
      showAnswerButton = (Button) findViewById(R.id.cp_help_show_answer);
      wordCellsView = (HelpWindowCellsView) findViewById(R.id.cp_help_word_cells);
      handView = findViewById(R.id.cp_help_hand);

      // The cells view keeps a reference to the hand view.
      wordCellsView.hintView = handView;
   }


   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom)
   {
      // A null questionText means findViews has not bound the children yet, which can happen if
      // layout runs before measure.
      if (questionText == null)
         findViews();

      int parentWidth = right - left;
      int parentHeight = bottom - top;

      // The halving comes after the clamp: questionAreaTop 765, question height 100 and cellSize
      // 68 give (765 - 100 - 68) / 2 = 298.
      int currentTop = Math.max(
            ZERO_DEFAULT,
            questionAreaTop - questionText.getMeasuredHeight() - cellSize)
            / 2;
      // The same value is reused below as the gap between the cell strip and the status text.
      int topMargin = currentTop;
      // Centers the question column; parentWidth 1000 and questionWidth 900 give 50 px on each
      // side.
      int sideMargin = (parentWidth - questionWidth) / 2;

      // Center word cell strip.
      int centerCellsLeft = (parentWidth - cellsWidth) / 2 + left;

      // Layout question text.
      questionText.layout(left + sideMargin, currentTop,
            right - sideMargin, currentTop + questionText.getMeasuredHeight());

      // Layout word cells.
      currentTop += questionText.getMeasuredHeight() + spacing;
      // The hand hint shares the strip's left edge and starts a quarter cell below its top; at
      // about 1.43 cells tall it reaches past the strip's bottom.
      wordCellsView.layout(
            centerCellsLeft,
            currentTop,
            centerCellsLeft + cellsWidth,
            currentTop + cellSize);

      // Layout hand hint.
      handView.layout(
            centerCellsLeft,
            currentTop + cellSize / 4,
            centerCellsLeft + handView.getMeasuredWidth(),
            currentTop + cellSize / 4 + handView.getMeasuredHeight());

      // Layout already done text; the buttons start at the same position.
      currentTop += cellSize + topMargin;
      // The status text and the first button get the same top, so they occupy the same band.
      alreadyDoneText.layout(left + sideMargin, currentTop,
            right - sideMargin, currentTop + alreadyDoneText.getMeasuredHeight());

      // Layout buttons.
      sideMargin = (parentWidth - buttonWidth) / 2;
      // The buttons are re-centered with their own width, which is the parent width minus twice
      // the side margin dimension, and are stacked with buttonGap between them.
      openLettersButton.layout(left + sideMargin, currentTop,
            right - sideMargin, currentTop + openLettersButton.getMeasuredHeight());
      currentTop += openLettersButton.getMeasuredHeight() + buttonGap;
      removeLettersButton.layout(left + sideMargin, currentTop,
            right - sideMargin, currentTop + removeLettersButton.getMeasuredHeight());
      currentTop += removeLettersButton.getMeasuredHeight() + buttonGap;
      showAnswerButton.layout(left + sideMargin, currentTop,
            right - sideMargin, currentTop + showAnswerButton.getMeasuredHeight());

      // Layout contact message.
      sideMargin = (parentWidth - contactUsText.getMeasuredWidth()) / 2;
      // The contact text is anchored from the bottom edge, bottomMargin above it, independent of
      // where the buttons end.
      currentTop = parentHeight - bottomMargin - contactUsText.getMeasuredHeight();
      contactUsText.layout(left + sideMargin, currentTop,
            right - sideMargin, currentTop + contactUsText.getMeasuredHeight());
   }


   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      if (questionText == null)
         findViews();

      // Cache metrics and check if something has changed.
      int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
      int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

      // Runs only when the size differs from the cached one; on a repeat pass with the same size
      // the children keep their earlier measurements and the derived fields are left unchanged.
      if ((parentWidth != cachedWidth) || (parentHeight != cachedHeight))
      {
         cachedWidth = parentWidth;
         cachedHeight = parentHeight;

         Resources resources = getResources();
         int BtnSideMargin = (int) resources
               .getDimension(R.dimen.HelpBtnSideMargin);
         buttonGap = (int) resources.getDimension(R.dimen.HelpBtnMarginBetween);
         buttonWidth = parentWidth - BtnSideMargin * 2;
         // 20 dp converted to pixels, for example 40 px at density 2.
         bottomMargin = (int) (20 * screenMetrics.density);

         int textMargin = (int) resources.getDimension(R.dimen.HelpBtnTextMargin);
         float textSize = resources.getDimension(R.dimen.HelpPageQuestionTextSize);
         // The question column is the width minus both text margins, capped at 450 dp.
         questionWidth = Math.min(parentWidth - (textMargin * 2),
               (int) (screenMetrics.density * 450));

         // Calculate other metrics.
         questionBlockHeight = (int) (textSize * 5);
         // First cell estimate, the smaller of one eighth of the button width and 1.7 text sizes:
         // 800 and 40 give min(100, 68) = 68. The question block reserves five text sizes of
         // height.
         cellSize = Math.min(buttonWidth / 8, (int) (textSize * 1.7f));
         spacing = (int) (textSize / 2);

         // Measure every child.
         questionText.measure(
               MeasureSpec.makeMeasureSpec(questionWidth, MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

         alreadyDoneText.measure(
               MeasureSpec.makeMeasureSpec(questionWidth, MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

         openLettersButton.measure(
               MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

         removeLettersButton.measure(
               MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

         showAnswerButton.measure(
               MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

         // Measured AT_MOST the full width so it reports its natural width, which onLayout uses to
         // center it.
         contactUsText.measure(
               MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST),
               MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

         // Height taken by the contact message and the buttons at the bottom.
         int heightFromBottom = bottomMargin + contactUsText.getMeasuredHeight()
               + buttonGap * 2 + openLettersButton.getMeasuredHeight()
               + removeLettersButton.getMeasuredHeight()
               + showAnswerButton.getMeasuredHeight();

         // Calculate cell size and question area top in respect
         // of the remaining space.
         int freeSpace = (int) ((
               parentHeight - heightFromBottom - questionBlockHeight)
                     * 0.5f);

         // Half of the height left after the bottom block and the question block caps the cell
         // size; if no height is left it is 0.
         cellSize = Math.max(0, Math.min(cellSize, freeSpace));
         // The cell strip and the hand are measured at this final cell size, the one onLayout uses.
         cellsWidth = cellSize * 8;
         // Example cap: height 1600, bottom block 600 and question block 200 leave 800, halved to
         // 400, so a cell of 68 is kept.
         wordCellsView.measure(
               MeasureSpec.makeMeasureSpec(cellsWidth, MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY));

         // The hand is 1.2 cells wide and about 1.43 cells tall, sized from the final cell.
         handView.measure(
               MeasureSpec.makeMeasureSpec(
                     (int) (cellSize * 1.2f), MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(
                     (int) (cellSize * 1.4333f), MeasureSpec.EXACTLY));

         // The question block plus one cell and the spacing; 200 + 68 + 20 = 288.
         int cellAreaStart = questionBlockHeight + cellSize + spacing;

         // Adds 67% of the height left after the bottom block and cellAreaStart: 1600 - (600 +
         // 288) = 712, and 712 * 0.67 is about 477, giving 765.
         questionAreaTop =
               (int) (cellAreaStart +
                     (Math.max(
                           ZERO_DEFAULT,
                           parentHeight - (heightFromBottom + cellAreaStart)
                     ) * 0.67f));
      }

      // The panel takes the full size from both specs, whatever their mode.
      setMeasuredDimension(parentWidth, parentHeight);
   }
}
