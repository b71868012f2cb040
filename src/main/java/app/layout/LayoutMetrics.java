/*
 * Computes and caches one shared set of pixel sizes from the screen density and the given
 * dimensions. getInstance seeds the sizes with -1, so the first updateLayout and updateSizes calls
 * always compute, and later calls with an unchanged size do nothing. updateSizes reads cellSize
 * and cellSizeSmall, so updateLayout must run before it.
 */
package app.layout;

import android.content.Context;

import ads.AdsState;

import com.solmevel.crossword_bg_krustoslovici.R;

public final class LayoutMetrics {
	public static LayoutMetrics instance;

	public int cellSize;
	public int cellWidth;
	public int boardWidth;
	public int cellSizeSmall;
	public int cellWidthAlt;
	public int boardWidthAlt;
	public int cellPad;
	public int offsetX;
	public int iconSize;
	public int bottomOffset;
	public int columns;
	public int height;
	public int width;
	public int sideMargin;
	public int columnWidth;
	public int gutter;
	public float headerHeight;
	public float bodyTextSize;
	public int padding;
	public int fontPixelSize;
	public int remainingSpace;
	public int viewWidth;
	public int viewHeight;
	public int reservedWidth;
	public float density;

	public static LayoutMetrics getInstance(Context context) {
		if(instance == null) {
			instance = new LayoutMetrics();
			instance.width = -1;
			instance.height = -1;
			instance.columns = 4;
			instance.viewWidth = -1;
			instance.viewHeight = -1;
			// densityDpi divided by 160 gives the dp-to-pixel factor; for example, 480 dpi gives
			// 3.0.
			instance.density = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
		}

		return instance;
	}

	public final void updateLayout(Context context, int w, int h) {
		if(width != w || height != h) {
			width = w;
			height = h;
			density = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
			columns = context.getResources().getInteger(R.integer.start_page_cols);
			AdsState.columnCount = columns;

			// The cell size is ten percent of the height, clamped to 45 to 70 dp. For example,
			// h=2400 at density 3 gives 240, which is capped to 210.
			cellSize = (int) (h * 0.1f);
			cellSize = (int) Math.min(70f * density, Math.max(cellSize, 45f * density));
			cellSizeSmall = (int) (cellSize * 0.8f);

			// Fits an 88-by-594 reference and keeps its ratio. For example, cellSizeSmall 168 and
			// w=1080 give min(1.91, 1.30)=1.30, so cellWidth is 114 and boardWidth is 771.
			float scale = Math.min((float) cellSizeSmall / 88.0f, (float) ((float) w * 0.87f - cellSizeSmall) / 594.0f);
			cellWidth = (int) (scale * 88.0f);
			boardWidth = (int) (scale * 594.0f);

			scale = Math.min((float) cellSize * 0.7f / 88.0f, (float) ((float) w - cellSize * 1.35f) / 594.0f);
			cellWidthAlt = (int) (scale * 88.0f);
			boardWidthAlt = (int) (scale * 594.0f);

			// Otherwise the width is split into columns*10+3 parts, with 1.5 parts per margin. For
			// example, w=1080 with 4 columns gives margin 37, gutter 57 and column 251.
			if(AdsState.fullWidthGrid) {
				sideMargin = (int) ((float) w / columns * 0.05f);
				gutter = 0;
				columnWidth = w / columns;
			} else {
				sideMargin = (int) ((float) w * 1.5f / (columns * 10 + 3.0f));
				gutter = (int) (sideMargin * 1.55f);
				columnWidth = (w - sideMargin * 2) / columns;
			}

			fontPixelSize = (int) (23.0f * density);
			float screenWidth = width;
			reservedWidth = (int) (screenWidth / 2.05f);
			if(screenWidth > density * 599.0f) {
				reservedWidth = Math.min(reservedWidth, (int) (height / 3.2f));
			}

			float headerSize;
			if(height > density * 600.0f) {
				headerSize = 20.0f;
			} else {
				headerSize = 19.0f;
			}

			// Wide screens override the header size chosen from the height, so 19 or 20 applies
			// only on screens up to 599 dp wide.
			float bodySize;
			if(width > density * 599.0f) {
				headerSize = 22.0f;
				bodySize = 26.0f;
			} else {
				bodySize = 23.0f;
			}

			headerHeight = density * headerSize;
			bodyTextSize = bodySize * density;
			padding = (int) (headerHeight * 5.0f);
			remainingSpace = height - cellSize - padding - reservedWidth;
			int maxRemaining = (int) (width * 8.0f / 10.0f);
			// Spend surplus vertical space on a larger header first, then on the reserved area.
			if(remainingSpace > maxRemaining) {
				int extra = remainingSpace - maxRemaining;
				if(extra >= 1) {
					// The header grows one dp for every 5 dp of surplus, up to 2 dp. Any surplus
					// left after that enlarges reservedWidth by up to 20%.
					float growth = Math.min(2.0f, extra / (density * 5.0f));
					headerHeight += growth * density;
					padding = (int) (headerHeight * 5.0f);
					remainingSpace = height - cellSize - padding - reservedWidth;
					if(remainingSpace > maxRemaining) {
						extra = (int) Math.min(remainingSpace - maxRemaining, (float) reservedWidth * 0.2f);
						reservedWidth += extra;
						remainingSpace = height - cellSize - padding - reservedWidth;
					}
				}
			}
		}
	}

	public final void updateSizes(Context context, int w, int h) {
		if(viewWidth != w || viewHeight != h) {
			viewWidth = (int) w;
			viewHeight = (int) h;
			density = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
			cellPad = (int) (cellSizeSmall * 0.7f);
			offsetX = (cellSize - cellPad) / 2;
			// For example, w=1080 at density 3: 116 is raised to min(144, 181)=144.
			iconSize = (int) (0.45f * w / 4.17f);
			iconSize = Math.max(iconSize, Math.min((int) (density * 48.0f), (int) (0.7f * w / 4.17f)));
			// Takes the smaller of the height budget and 65% of the width.
			bottomOffset = (int) Math.min(h * 0.65f - cellSize - iconSize * 1.5, w * 0.65f);
		}
	}
}
