/*
 * Custom view that paints one tile of the level list from the shared LevelStyle, using the kind
 * and position fields of its base view. It always takes the full size its parent offers. Drawing
 * picks a paint by kind, fills a rounded cell, outlines it and writes the one-based level number.
 * Kind 4 instead draws a hint drawable and a fixed caption, and kind 5 draws nothing.
 */
package com.solmevel.crossword_bg_krustoslovici.Grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.Locale;

import ui.levellist.BaseLevelItemView;
import ui.levellist.LevelStyle;

public class LevelListItem extends BaseLevelItemView {

	/**
	 * Constructs a new View with the given Context and set of attributes.
	 */
	public LevelListItem(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn until a style has been assigned.
		LevelStyle style = this.style;
		if(style == null)
			return;

		// Kind 4 draws the "new crossword" tile, kind 5 draws nothing
		switch (kind) {
			case 4: {
				if (style.hintDrawable != null) {
					RectF bounds = style.contentBounds;
					style.hintDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
					style.hintDrawable.draw(canvas);
				}
				// No break follows, so kind 4 falls into case 5 and returns before any cell is
				// drawn.
				canvas.drawText("\u041d\u043e\u0432\u0430 \u043a\u0440\u044a\u0441\u0442\u043e\u0441\u043b\u043e\u0432\u0438\u0446\u0430", style.centerX, style.textY, style.hintTextPaint);
			}
			case 5:
				return;
			default:
				break;
		}

		// Kind 0, and any kind other than 1, 2 or 3, keeps the closed paint.
		Paint paint = style.closedCellPaint;
		if (kind == 1) {
			paint = style.openCellPaint;
		} else if (kind == 3) {
			paint = style.greenCellPaint;
		} else if (kind == 2) {
			paint = style.yellowCellPaint;
		}

		canvas.drawRoundRect(style.cellBounds, style.shadowOffset, style.shadowOffset, paint);
		canvas.drawRoundRect(style.cellBounds, style.shadowOffset, style.shadowOffset, style.borderPaint);
		// Positions 0 to 98 show labels 1 to 99 at the number anchor. From position 99 (label 100)
		// on, the title anchor and paints are used. In both branches kind 0 gets its own text
		// paint.
		if (position < 99) {
			canvas.drawText(String.format(Locale.US, "%d", position + 1), style.numberX, style.numberY, kind == 0 ? style.grayTextPaint : style.whiteTextPaint);
		} else {
			canvas.drawText(String.format(Locale.US, "%d", position + 1), style.titleX, style.titleY, kind == 0 ? style.closedTextPaint : style.numberPaint);
		}
	}
}
