/*
 * Alternative level tile view that draws a shadowed rounded container, a state icon and a "№ n"
 * label from the shared LevelStyle, chosen by the kind and position of its base view. It takes the
 * full size its parent offers, and leaves kinds 4 and 5 blank.
 */
package com.solmevel.crossword_bg_krustoslovici.Grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import java.util.Locale;

import ui.levellist.BaseLevelItemView;
import ui.levellist.LevelStyle;

public class NeoLevelListItem extends BaseLevelItemView {

	/**
	 * Constructs a new View with the given Context and set of attributes.
	 */
	public NeoLevelListItem(Context context, AttributeSet attributeSet)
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

		LevelStyle style = this.style;
		if(style == null)
			return;

		// Kinds 4 and 5 are not drawn by this view
		switch (kind) {
			case 4:
			case 5:
				return;
			default:
				break;
		}

		// Kind 0 uses the start-container paints. Every other drawn kind (1, 2, 3 or any other
		// value) uses the closed variants.
		Paint shadowPaint, cellPaint;
		TextPaint textPaint, textShadowPaint;
		if (kind == 0) {
			shadowPaint = style.startContainerShadowPaint;
			cellPaint = style.startContainerPaint;
			textPaint = style.startContainerTextPaint;
			textShadowPaint = style.startContainerTextShadowPaint;
		}
		else {
			shadowPaint = style.startContainerClosedShadowPaint;
			cellPaint = style.startContainerClosedPaint;
			textPaint = style.startContainerClosedTextPaint;
			textShadowPaint = style.startContainerClosedTextShadowPaint;
		}

		// The shadow goes first over textBounds, so the container painted over upperBounds sits on
		// top of it.
		canvas.drawRoundRect(style.textBounds, style.shadowOffset, style.shadowOffset, shadowPaint);
		canvas.drawRoundRect(style.upperBounds, style.shadowOffset, style.shadowOffset, cellPaint);

		// Kind 1, and any kind not listed below, falls back to emptyImage.
		Bitmap defaultBitmap = style.cellBitmaps.emptyImage;
		Bitmap bitmap;
		switch(kind) {
			case 0:
				bitmap = style.cellBitmaps.emptyClosedImage;
				break;
			case 2:
				bitmap = style.cellBitmaps.halfFilledImage;
				break;
			case 3:
				bitmap = style.cellBitmaps.content;
				break;
			default:
				bitmap = defaultBitmap;
				break;
		}

		// A null source rect scales the whole bitmap into iconBounds, and a null paint draws it
		// with defaults.
		canvas.drawBitmap(bitmap, null, style.iconBounds, null);
		// Only kind 0 gets a lock badge over its icon.
		if (kind == 0) {
			canvas.drawBitmap(style.cellBitmaps.lockImage, null, style.badgeBounds, null);
		}

		String numberString = String.format(Locale.ENGLISH, "\u2116 %d", position + 1);
		// Positions 0 to 998 (labels 1 to 999) use the text paint. From position 999 on (label "№
		// 1000") the text shadow paint is used instead.
		if (position < 999) {
			canvas.drawText(numberString, style.halfWidth, style.bottomY, textPaint);
		} else {
			canvas.drawText(numberString, style.halfWidth, style.bottomY, textShadowPaint);
		}
	}
}
