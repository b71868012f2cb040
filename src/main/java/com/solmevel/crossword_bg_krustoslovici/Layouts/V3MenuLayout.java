/*
 * Lays out a menu with a close button at the top left, a column of text items each paired with an
 * icon, and a curved background with a small icon anchored to the bottom. Sizes come from the
 * shared LayoutMetrics cellSize and density, computed in onMeasure against the height minus
 * bottomInset. onLayout positions the children from their measured sizes and from the sideMargin
 * that onMeasure sets. findViews binds the children once, whichever pass calls it first.
 */
package com.solmevel.crossword_bg_krustoslovici.Layouts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.solmevel.crossword_bg_krustoslovici.R;
import com.solmevel.crossword_bg_krustoslovici.Views.CurverBackgroundDecoration;

import app.layout.LayoutMetrics;

import app.font.FontCache;

public class V3MenuLayout extends ViewGroup
{
   /**
    * Parallel to itemIconIds: index i pairs a text with its icon. findViews sizes both arrays from
    * this array's length, so the two lists must keep the same length.
    */
   public static final int itemTextIds[] = {
         R.id.v3_sp_rate,
         R.id.v3_sp_email,
         R.id.v3_sp_share,
         R.id.v3_sp_about,
   };
   public static final int itemIconIds[] = {
         R.id.v3_sp_rate_icon,
         R.id.v3_sp_email_icon,
         R.id.v3_sp_share_icon,
         R.id.v3_sp_about_icon,
   };

   /**
    * bottomInset starts at 0; it is subtracted from the height the content may use and added under
    * the curved background.
    */
   public int cachedWidth = -1, cachedHeight = -1, bottomInset = 0;
   public int sideMargin = 0;

   public final LayoutMetrics metrics;
   public AppCompatImageButton closeButton;
   public AppCompatTextView itemTexts[];
   public AppCompatImageView itemIcons[];

   public CurverBackgroundDecoration curvedBackground;
   public AppCompatImageView bottomIcon;


   public V3MenuLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      closeButton = null;
      itemTexts = null;
      itemIcons = null;

      curvedBackground = null;
      bottomIcon = null;

      metrics = LayoutMetrics.getInstance(context);
   }


   public final void findViews()
   {
      // A null closeButton marks the first call; later calls do nothing.
      if (closeButton == null)
      {
         closeButton = findViewById(R.id.v3_sp_menu_close);
         curvedBackground = findViewById(R.id.v3_sp_curved_back);
         bottomIcon = findViewById(R.id.v3_sp_bottom_icon);

         Typeface tf = (Typeface) FontCache.get(getContext()).typeface;
         itemTexts = new AppCompatTextView[itemTextIds.length];
         itemIcons = new AppCompatImageView[itemTextIds.length];
         for (int i = 0; i < itemTextIds.length; ++i)
         {
            itemIcons[i] = findViewById(itemIconIds[i]);
            itemTexts[i] = findViewById(itemTextIds[i]);
            itemTexts[i].setTypeface(tf);
            // Each text is tagged with its own index into the item arrays.
            itemTexts[i].setTag(i);
         }
      }
   }


   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom)
   {
      findViews();

      int parentHeight = bottom - top;

      // Layout close button.
      int closeSize = closeButton.getMeasuredWidth();
      // Centers the close button in a band cellSize tall, with a left inset of 1.2 times its top
      // gap: a cellSize of 100 and a size of 70 give top 15 and left 18.
      int closeTop = (metrics.cellSize - closeSize) / 2;
      int closeLeft = (int) (1.2f * closeTop);

      closeButton.layout(
            closeLeft,
            closeTop,
            closeSize + closeLeft,
            closeSize + closeTop);

      // Layout curved background at the bottom.
      int curveBgHeight = curvedBackground.getMeasuredHeight();
      curvedBackground.layout(
            0,
            parentHeight - curveBgHeight,
            right - left,
            parentHeight);
      // Layout icon at the bottom, above the curved background.
      int iconHeight = bottomIcon.getMeasuredHeight();
      // Leaves bottomInset plus sideMargin below the icon, which is square, using its height as
      // its width.
      int marginBottom = parentHeight - bottomInset - iconHeight - sideMargin;

      bottomIcon.layout(
            sideMargin,
            marginBottom,
            sideMargin + iconHeight,
            marginBottom + iconHeight);

      // Items begin at 1.15 cellSize and are spaced 12 dp apart.
      int currentTop = (int) (metrics.cellSize * 1.15f);
      int spacing = (int) (metrics.density * 12);
      // Layout item TextViews and icons.
      int iconSize = itemIcons[0].getMeasuredWidth();
      int itemTextheight;
      for (int i = 0; i < itemTexts.length; ++i)
      {
         int itemTextWidth = itemTexts[i].getMeasuredWidth();
         itemTextheight = itemTexts[i].getMeasuredHeight();

         itemTexts[i].layout(
               sideMargin,
               currentTop,
               sideMargin + itemTextWidth,
               currentTop + itemTextheight
         );

         // Each icon is centered vertically on its text row and shares the text's left edge.
         int iconTopMargin = (itemTextheight - iconSize) / 2;
         itemIcons[i].layout(
               sideMargin,
               currentTop + iconTopMargin,
               sideMargin + iconSize,
               currentTop + iconTopMargin + iconSize
         );

         currentTop += itemTextheight + spacing;
      }
   }


   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
      int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

      // The shared metrics are updated on every pass, even when the cache below skips measuring
      // the children.
      int availHeight = parentHeight - bottomInset;
      metrics.updateLayout(getContext(), parentWidth, availHeight);
      if ((cachedWidth != parentWidth) || (cachedHeight != availHeight))
      {
         cachedWidth = parentWidth;
         cachedHeight = availHeight;

         findViews();
         float fCellSize = metrics.cellSize;

         // 18% of the cell, 18 px for a 100-px cell; it is set only here, so onLayout relies on an
         // earlier measure.
         sideMargin = (int) (0.18f * fCellSize);
         int closeButtonSize = MeasureSpec.makeMeasureSpec((int) (0.7f * fCellSize), MeasureSpec.EXACTLY);
         closeButton.measure(closeButtonSize, closeButtonSize);

         // Measure curved background and the icon at the bottom.
         int curveHeight = (int) (0.16f * availHeight);
         // The curve is 16% of the usable height plus the inset, and the inset is also passed to
         // it as its bottomMargin.
         curvedBackground.bottomMargin = bottomInset;
         curvedBackground.measure(
               MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(curveHeight + bottomInset, MeasureSpec.EXACTLY)
         );
         // The small bottom icon fills 90% of the curve height part above the margin.
         int iconFinalSize = MeasureSpec.makeMeasureSpec(
               (int) (0.9f * (0.65f * curveHeight - sideMargin)),
               MeasureSpec.EXACTLY);

         // A usable height of 1500 gives a 240-px curve; 0.65 of that minus an 18-px margin is
         // 138, and 90% of it is 124 px.
         bottomIcon.measure(iconFinalSize, iconFinalSize);

         // Measure text items.
         int iconSize = MeasureSpec.makeMeasureSpec((int) (20 * metrics.density), MeasureSpec.EXACTLY);

         // Each text gets an exact width of the full width minus sideMargin and 16 dp, and a
         // height of at most the usable height.
         int textMaxWidth = MeasureSpec.makeMeasureSpec(
               parentWidth - sideMargin - (int) (16 * metrics.density),
               MeasureSpec.EXACTLY);
         int textMaxHeight = MeasureSpec.makeMeasureSpec(
               availHeight,
               MeasureSpec.AT_MOST);

         for (int i = 0; i < itemTexts.length; ++i)
         {
            itemIcons[i].measure(iconSize, iconSize);
            itemTexts[i].measure(textMaxWidth, textMaxHeight);
         }
      }

      setMeasuredDimension(parentWidth, parentHeight);
   }
}
