/*
 * Places a question list below a top band whose height is the shared LayoutMetrics cellSize, with
 * an optional thin separator laid over the top edge of the list. onMeasure refreshes the shared
 * metrics from the given size before it measures, so onLayout reads the cellSize computed in that
 * pass.
 */
package com.solmevel.crossword_bg_krustoslovici.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.layout.LayoutMetrics;

public class QuestionListLayout extends ViewGroup
{
   public LayoutMetrics metrics;
   public View questionList, separator;


   public QuestionListLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      metrics = null;
      questionList = null;
      separator = null;

      metrics = LayoutMetrics.getInstance(getContext());
   }


   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom)
   {
      // Views are looked up when first needed, and the separator may be absent, hence the null
      // checks on it.
      if (questionList == null)
      {
         questionList = findViewById(R.id.cp_question_list);
         separator = findViewById(R.id.cp_ques_list_separator);
      }

      int currentTop = metrics.cellSize;

      questionList.layout(0, currentTop, right, bottom);
      if (separator != null)
         separator.layout(
               0, currentTop, right, currentTop + separator.getMeasuredHeight());
   }


   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      if (questionList == null)
      {
         questionList = findViewById(R.id.cp_question_list);
         separator = findViewById(R.id.cp_ques_list_separator);
      }

      int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
      int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

      // Recomputes the shared metrics on every measure; there is no size cache here.
      metrics.updateLayout(getContext(), parentWidth, parentHeight);

      // The list gets exactly the height below the top band, for example 1600 - 120 = 1480.
      questionList.measure(
            MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(
                  parentHeight - metrics.cellSize,
                  MeasureSpec.EXACTLY));

      // The separator is 2 dp tall, which is 4 px at density 2.
      if (separator != null)
         separator.measure(
               MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(
                     (int) (2 * metrics.density),
                     MeasureSpec.EXACTLY));

      setMeasuredDimension(parentWidth, parentHeight);
   }
}
