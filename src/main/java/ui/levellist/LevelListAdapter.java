/*
 * Supplies a RecyclerView grid of level cells. The constructor fixes the list size from the loaded
 * level data and the column count, and copies theme colors into static fields. refreshStyles
 * builds one shared LevelStyle plus the cell and wide-item layout params, and rebuilds them only
 * when the column width or the dark mode flag changes. onBindViewHolder then stamps each reused
 * item view with its position, a kind from getLevelType and that shared style. Until refreshStyles
 * has run, bound items get a null style and keep their inflated layout params.
 */
package ui.levellist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ads.AdsState;

import app.callback.BitFlaggedIntArray;
import app.layout.LayoutMetrics;
import app.signal.LevelBitmaps;

import consent.AppPreferences;

import consent.ConsentFonts;
import app.font.FontCache;

import com.solmevel.crossword_bg_krustoslovici.Grid.LevelListItem;
import com.solmevel.crossword_bg_krustoslovici.Grid.NeoLevelListItem;
import com.solmevel.crossword_bg_krustoslovici.R;
import com.solmevel.crossword_bg_krustoslovici.StartPage;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class LevelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types from getItemViewType; onCreateViewHolder inflates the classic layout for
     * TYPE_LEVEL and the neo layout for anything else.
     */
    private static final int TYPE_LEVEL    = 1;
    private static final int TYPE_NEO_LEVEL = 2;

    /**
     * Kinds written to BaseLevelItemView.kind by getLevelType, which also returns the bare values
     * 0, 1 and 2 with no named constant.
     */
    private static final int KIND_SOLVED = 3;
    private static final int KIND_NEW_CROSSWORD = 4;
    private static final int KIND_EMPTY = 5;

    /**
     * Fixed at construction, so later changes to the level data or to AdsState.columnCount do not
     * resize the list.
     */
    public final int numberOfLevels;
    public final int newCrosswordPosition;
    public final int totalItemCount;

    public final LayoutInflater inflater;
    public final StartPage activity;
    public final AppPreferences repository;
    /**
     * A single listener instance is set on every inflated item view of both types.
     */
    public final LevelTileClickListener itemClickListener = new LevelTileClickListener(3, this);

    /**
     * Null until refreshStyles runs and replaced by a new object on each rebuild; items bound
     * earlier keep the old object until they are rebound.
     */
    public LevelStyle cellStyle = null;
    /**
     * Key for the rebuild check in refreshStyles; starting at -1 makes the first call build for
     * any non-negative column width.
     */
    public int cachedSize = -1;
    public boolean cachedDarkMode = false;
    /**
     * Size for ordinary cells; while it is null, onBindViewHolder leaves the inflated params in
     * place.
     */
    public ViewGroup.LayoutParams itemLayoutParams = null;
    // Layout params for the wide item at newCrosswordPosition
    public ViewGroup.LayoutParams halfFilledLayoutParams;

    /**
     * Static, so each adapter construction overwrites these values for every instance;
     * refreshStyles reads them when it builds paints.
     */
    public static int openCellColor, greenCellColor, yellowCellColor, closedCellColor;
    public static int cellWhiteTextColor, cellGrayTextColor;
    public static int startContainerColor, startContainerClosedColor,
            startContainerFontColor,
            startContainerShadowColor, startContainerClosedShadowColor,
            startContainerClosedFontColor;

    public LevelListAdapter(StartPage activity) {
        this.activity = activity;

        // Source of each level's packed state value, read in getLevelType.
        repository = AppPreferences.getInstance(activity);
        LevelBitmaps levelData = ConsentFonts.levelBitmaps;
        levelData.ensureLoaded();
        // Level count is the entries array length minus one, e.g. 11 entries give 10 levels.
        numberOfLevels = ((int[]) ((LevelBitmaps) levelData.entries).entries).length - 1;
        int spanCount = AdsState.columnCount;
        // Round the level count up to whole rows
        newCrosswordPosition = (numberOfLevels + spanCount - 1) / spanCount * spanCount;
        // With 10 levels and 4 columns the wide item sits at (10 + 3) / 4 * 4 = 12, the total is
        // 12 + 4 + 2 = 18, and positions 10, 11 and 13 to 17 are empty padding.
        totalItemCount = newCrosswordPosition + spanCount + 2;

        inflater = LayoutInflater.from(activity);

        // One TypedValue is reused for every lookup, so each tv.data is copied out right after its
        // resolveAttribute call; resolveRefs true follows references so data holds the final
        // value.
        Resources.Theme theme = activity.getTheme();
        TypedValue tv = new TypedValue();

        int idOpenCellColor = R.attr.cwOpenCellColor;
        theme.resolveAttribute(idOpenCellColor, tv, true);
        openCellColor = tv.data;

        int idGreenColor = R.attr.cwGreenCellColor;
        theme.resolveAttribute(idGreenColor, tv, true);
        greenCellColor = tv.data;
        int idYellowColor = R.attr.cwYellowCellColor;
        theme.resolveAttribute(idYellowColor, tv, true);
        yellowCellColor = tv.data;
        int idClosedColor = R.attr.cwClosedCellColor;
        theme.resolveAttribute(idClosedColor, tv, true);
        closedCellColor = tv.data;

        int idTextColor = R.attr.cwCellWhiteText;
        theme.resolveAttribute(idTextColor, tv, true);
        cellWhiteTextColor = tv.data;
        int idGrayTextColor = R.attr.cwCellGrayText;
        theme.resolveAttribute(idGrayTextColor, tv, true);
        cellGrayTextColor = tv.data;

        // Start-button container colors
        int idStartBg = R.attr.cwStartContainerColor;
        theme.resolveAttribute(idStartBg, tv, true);
        startContainerColor = tv.data;
        int idStartBgClosed = R.attr.cwStartContainerClosedColor;
        theme.resolveAttribute(idStartBgClosed, tv, true);
        startContainerClosedColor = tv.data;
        int idStartFont = R.attr.cwStartContainerFontColor;
        theme.resolveAttribute(idStartFont, tv, true);
        startContainerFontColor = tv.data;
        int idStartShadow = R.attr.cwStartContainerShadow;
        theme.resolveAttribute(idStartShadow, tv, true);
        startContainerShadowColor = tv.data;
        int idStartClosedShadow = R.attr.cwStartContainerClosedShadow;
        theme.resolveAttribute(idStartClosedShadow, tv, true);
        startContainerClosedShadowColor = tv.data;
        int idStartClosedFont = R.attr.cwStartContainerFontClosedColor;
        theme.resolveAttribute(idStartClosedFont, tv, true);
        startContainerClosedFontColor = tv.data;
    }

    @Override
    public int getItemCount() {
        return totalItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The wide item stays on the classic type in both modes, so the neo type only ever holds
        // ordinary cells.
        if (position == newCrosswordPosition) {
            return TYPE_LEVEL;
        } else if (!AdsState.darkMode) {
            return TYPE_LEVEL;
        } else {
            return TYPE_NEO_LEVEL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the layout root is cast
        // to the item class, so each layout's root element must be that class.
        if (viewType == TYPE_LEVEL) {
            View view = inflater.inflate(R.layout.level_list_item, parent, false);
            view.setOnClickListener(itemClickListener);
            LevelViewHolder holder = new LevelViewHolder(view);
            holder.item = (LevelListItem) view;
            return holder;
        } else {
            View view = inflater.inflate(R.layout.neo_level_list_item, parent, false);
            view.setOnClickListener(itemClickListener);
            NeoLevelViewHolder holder = new NeoLevelViewHolder(view);
            holder.item = (NeoLevelListItem) view;
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position so the cast below matches the holder class
        // RecyclerView created for that type.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_LEVEL) {
            BaseLevelItemView item = ((LevelViewHolder) holder).item;
            // Params are set on every bind because in light mode the wide item and ordinary cells
            // share TYPE_LEVEL, so a recycled view may carry the other shape.
            if (position == newCrosswordPosition) {
                if (halfFilledLayoutParams != null) {
                    item.setLayoutParams(halfFilledLayoutParams);
                }
            } else if (itemLayoutParams != null) {
                item.setLayoutParams(itemLayoutParams);
            }

            // Plain field writes with no invalidate call; kind comes from getLevelType and style
            // is the shared cellStyle.
            item.position = position;
            item.kind = getLevelType(position);
            item.style = cellStyle;
        } else {
            // Same stamping as the classic branch, for neo holders.
            BaseLevelItemView item = ((NeoLevelViewHolder) holder).item;
            if (position == newCrosswordPosition) {
                if (halfFilledLayoutParams != null) {
                    item.setLayoutParams(halfFilledLayoutParams);
                }
            } else if (itemLayoutParams != null) {
                item.setLayoutParams(itemLayoutParams);
            }

            item.position = position;
            item.kind = getLevelType(position);
            item.style = cellStyle;
        }
    }

    /**
     * Rebuilds cellStyle and both layout params, and the cached width and mode pair is updated
     * before the build starts.
     */
    public void refreshStyles(Context context) {
        LayoutMetrics screenLayout = LayoutMetrics.getInstance(context);
        FontCache fontCache = FontCache.get(context);
        // E.g. a second call with the same 200 px column width and unchanged mode returns here and
        // keeps the existing style, even if theme colors or fonts changed in between.
        if (cachedSize == screenLayout.columnWidth && cachedDarkMode == AdsState.darkMode) return;
        cachedSize = screenLayout.columnWidth;
        cachedDarkMode = AdsState.darkMode;
        // A fresh style is built each time, so paints held by views still bound to the old style
        // are never changed under them.
        LevelStyle style = new LevelStyle();
        style.cellBitmaps = null;
        style.hintDrawable = null;

        style.openCellPaint = new Paint();
        style.openCellPaint.setColor(openCellColor);
        style.openCellPaint.setStyle(Paint.Style.FILL);
        style.openCellPaint.setAntiAlias(true);

        style.borderPaint = new Paint();
        style.borderPaint.setColor(Color.BLACK);
        style.borderPaint.setStyle(Paint.Style.STROKE);
        style.borderPaint.setAntiAlias(true);

        style.textPaint = new TextPaint();
        style.textPaint.setAntiAlias(true);
        style.textPaint.setTextAlign(Paint.Align.CENTER);
        style.textPaint.setColor(cellWhiteTextColor);

        // The copy carries over anti-alias, center alignment and color, then the color is replaced
        // with a fixed value not taken from the theme; size and typeface are set later in
        // applySizes.
        style.hintTextPaint = new TextPaint(style.textPaint);
        style.hintTextPaint.setColor(Color.parseColor("#603814"));

        // Shared hint drawable
        style.hintDrawable = ContextCompat.getDrawable(context, R.drawable.v3_hint_btn);

        if (AdsState.darkMode) {
            // Level images are decoded once and shared
            if (LevelBitmaps.instance == null) {
                LevelBitmaps bitmaps = new LevelBitmaps();
                bitmaps.emptyImage = null;
                bitmaps.emptyClosedImage = null;
                bitmaps.halfFilledImage = null;
                bitmaps.content = null;
                bitmaps.lockImage = null;
                bitmaps.emptyImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_crossword);
                bitmaps.emptyClosedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_crossword_closed);
                bitmaps.halfFilledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.half_filled_crossword);
                bitmaps.content = BitmapFactory.decodeResource(context.getResources(), R.drawable.full_crossword);
                bitmaps.lockImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_icon);
                LevelBitmaps.instance = bitmaps;
            }
            style.cellBitmaps = LevelBitmaps.instance;
            // --- Start-button container paints ---
            style.startContainerPaint = new Paint();
            style.startContainerPaint.setStyle(Paint.Style.FILL);
            style.startContainerPaint.setAntiAlias(true);
            style.startContainerPaint.setColor(startContainerColor);
            style.startContainerClosedPaint = new Paint();
            style.startContainerClosedPaint.setStyle(Paint.Style.FILL);
            style.startContainerClosedPaint.setAntiAlias(true);
            style.startContainerClosedPaint.setColor(startContainerClosedColor);
            style.startContainerShadowPaint = new Paint();
            style.startContainerShadowPaint.setStyle(Paint.Style.FILL);
            style.startContainerShadowPaint.setAntiAlias(true);
            style.startContainerShadowPaint.setColor(startContainerShadowColor);
            style.startContainerClosedShadowPaint = new Paint();
            style.startContainerClosedShadowPaint.setStyle(Paint.Style.FILL);
            style.startContainerClosedShadowPaint.setAntiAlias(true);
            style.startContainerClosedShadowPaint.setColor(startContainerClosedShadowColor);
            style.startContainerTextPaint = new TextPaint();
            style.startContainerTextPaint.setAntiAlias(true);
            style.startContainerTextPaint.setTextAlign(Paint.Align.CENTER);
            style.startContainerTextPaint.setColor(startContainerFontColor);
            style.startContainerClosedTextPaint = new TextPaint();
            style.startContainerClosedTextPaint.setAntiAlias(true);
            style.startContainerClosedTextPaint.setTextAlign(Paint.Align.CENTER);
            style.startContainerClosedTextPaint.setColor(startContainerClosedFontColor);
            // Shadow text paints start as copies; typeface and size are set below
            style.startContainerTextShadowPaint = new TextPaint(style.startContainerTextPaint);
            style.startContainerClosedTextShadowPaint = new TextPaint(style.startContainerClosedTextPaint);
        } else {
            // The classic branch builds only cell paints, leaving cellBitmaps and the
            // start-container paints null; the dark branch leaves these classic paints null, which
            // is why applySizes returns early in dark mode.
            style.greenCellPaint = new Paint();
            style.greenCellPaint.setColor(greenCellColor);
            style.greenCellPaint.setStyle(Paint.Style.FILL);
            style.greenCellPaint.setAntiAlias(true);
            style.yellowCellPaint = new Paint();
            style.yellowCellPaint.setColor(yellowCellColor);
            style.yellowCellPaint.setStyle(Paint.Style.FILL);
            style.yellowCellPaint.setAntiAlias(true);
            style.closedCellPaint = new Paint();
            style.closedCellPaint.setColor(closedCellColor);
            style.closedCellPaint.setStyle(Paint.Style.FILL);
            style.closedCellPaint.setAntiAlias(true);
            style.whiteTextPaint = new TextPaint();
            style.whiteTextPaint.setAntiAlias(true);
            style.whiteTextPaint.setTextAlign(Paint.Align.CENTER);
            style.whiteTextPaint.setColor(cellWhiteTextColor);
            style.numberPaint = new TextPaint();
            style.numberPaint.setAntiAlias(true);
            style.numberPaint.setTextAlign(Paint.Align.CENTER);
            style.numberPaint.setColor(cellWhiteTextColor);
            style.grayTextPaint = new TextPaint();
            style.grayTextPaint.setAntiAlias(true);
            style.grayTextPaint.setTextAlign(Paint.Align.CENTER);
            style.grayTextPaint.setColor(cellGrayTextColor);
            style.closedTextPaint = new TextPaint();
            style.closedTextPaint.setAntiAlias(true);
            style.closedTextPaint.setTextAlign(Paint.Align.CENTER);
            style.closedTextPaint.setColor(cellGrayTextColor);
        }

        // Assigned before the size pass because applySizes writes to cellStyle, not to the local
        // variable.
        cellStyle = style;

        if (AdsState.darkMode) {
            // Worked example assuming a 200 px column, density 2 and a 28 px base font: margin 4,
            // scaledStart 160, sideSpace 40, iconTopOffset 24, textSize (int)(62.4 + 112 + 28) =
            // 202, topSpace 40, so each cell is 200 by 246.
            int columnWidth = screenLayout.columnWidth;
            float density = screenLayout.density;
            int margin = (int) (density * 2.0f);

            int baseFontSize = (int)context.getResources().getDimension(R.dimen.level_list_font_size);
            int scaledStart = (int)(columnWidth * 0.8f);

            float squareSize = scaledStart;
            float maxByHeight = squareSize * 0.7f;
            float minMargin = density * 16;
            // The icon is at most 70% of the square and leaves at least 16 density units; with a
            // 160 px square at density 2 the cap of 112 beats 160 - 32 = 128.
            int iconSize = (int) Math.min(maxByHeight, squareSize - minMargin);
            int sideSpace = columnWidth - scaledStart;
            int gapAboveSquare = sideSpace / 2;
            int iconTopOffset = (scaledStart - iconSize)/2;
            float textFontSize = (float) baseFontSize;
            int textSize = (int)(iconTopOffset * 2.6f + iconSize + textFontSize);
            int topSpace = gapAboveSquare * 2;
            int godHeight = textSize + topSpace + margin;
            itemLayoutParams = new ViewGroup.LayoutParams(columnWidth, godHeight);

            // Start container: text paint at top + shadow text paint (also top)
            Typeface mainTypeface = fontCache.typeface;
            style.startContainerTextPaint.setTypeface(mainTypeface);
            style.startContainerTextPaint.setTextSize(textFontSize);
            style.startContainerClosedTextPaint.setTypeface(mainTypeface);
            style.startContainerClosedTextPaint.setTextSize(textFontSize);
            style.startContainerTextShadowPaint.setTypeface(mainTypeface);
            // Shadow text shrinks with the square but never exceeds the main font: 160 * 0.92 /
            // 3.5185 is about 41.8 in the example, so 28 is used.
            float shadowFontSize = squareSize * 0.92f / 3.5185f;
            style.startContainerTextShadowPaint.setTextSize(Math.min(shadowFontSize, textFontSize));
            style.startContainerClosedTextShadowPaint.setTypeface(mainTypeface);
            style.startContainerClosedTextShadowPaint.setTextSize(Math.min(shadowFontSize, textFontSize));

            // Rects span the middle 80% of the column, 20 to 180 in the example; textBounds covers
            // y 198 to 246 and upperBounds y 40 to 242.
            float rectLeft = sideSpace / 2.0f;
            float rectRight = (scaledStart + columnWidth) / 2.0f;
            style.textBounds = new RectF(rectLeft, godHeight - margin * 12, rectRight, godHeight);
            int upperBottom = godHeight - margin;
            style.upperBounds = new RectF(rectLeft, godHeight - textSize - margin, rectRight, upperBottom);
            // The badge is a square of squareSize / 3.5 pushed up and left past the corner of
            // upperBounds by badgeSize / 5.5: about 45.7 px with an 8.3 px offset, starting near
            // (11.7, 31.7).
            float badgeSize = squareSize / 3.5f;
            float badgeOverlap = badgeSize / 5.5f;
            float badgeLeft = style.upperBounds.left - badgeOverlap;
            float badgeTop = style.upperBounds.top - badgeOverlap;
            style.badgeBounds = new RectF(badgeLeft, badgeTop, badgeLeft + badgeSize, badgeSize + badgeTop);
            // The icon is centered horizontally and sits topSpace + iconTopOffset down: 44 to 156
            // by 64 to 176 in the example, with halfWidth 100 and bottomY 242 - 24 = 218.
            float iconLeft = (columnWidth - iconSize) / 2f;
            int iconTop = topSpace + iconTopOffset;
            float iconRight = (columnWidth + iconSize) / 2f;
            int iconBottom = iconTop + iconSize;
            style.iconBounds = new RectF(iconLeft, iconTop, iconRight, iconBottom);
            style.halfWidth = columnWidth / 2;
            style.bottomY = upperBottom - iconTopOffset;
            // Layout: square-width items, wide item at newCrosswordPosition
            double marginFromLeft = columnWidth * 0.2;
            // The wide item spans the screen width minus 20% of a column and is one column tall,
            // e.g. 1080 px with 200 px columns gives 1040 by 200.
            halfFilledLayoutParams = new ViewGroup.LayoutParams((int)(screenLayout.width - marginFromLeft), screenLayout.columnWidth);
            applySizes(screenLayout, fontCache);
        } else {
            // Layout: continuous grid (TYPE_LEVEL only)
            itemLayoutParams = new ViewGroup.LayoutParams(screenLayout.columnWidth, screenLayout.columnWidth);
            // Classic cells are square and the wide item fills the width between the two side
            // margins, e.g. 1080 - 2 * 40 = 1000 px.
            halfFilledLayoutParams = new ViewGroup.LayoutParams(screenLayout.width - screenLayout.sideMargin * 2, screenLayout.columnWidth);
            applySizes(screenLayout, fontCache);
        }
    }

    /**
     * Order matters: newCrosswordPosition is rounded up and so never below numberOfLevels; checked
     * after the padding test it would come back as KIND_EMPTY.
     */
    public int getLevelType(int position) {
        if (position == newCrosswordPosition) {
            return KIND_NEW_CROSSWORD;
        }
        // Every position from numberOfLevels up, except the wide item, is empty padding.
        if (position >= numberOfLevels) {
            return KIND_EMPTY;
        }

        // The low two bits hold one field and bits 2 and 3 another; getValue is only reached for
        // positions below numberOfLevels.
        int hintValue = repository.cache.data.getValue(position);
        int scoreLevel = hintValue & 0x03;

        // E.g. 13 (binary 1101) has low bits 1 and returns KIND_SOLVED even though bits 2-3 are 3,
        // while 12 (1100) has low bits 0 and bits 2-3 of 3 and returns 2.
        if (scoreLevel == 1) {
            return KIND_SOLVED;
        }
        if (((hintValue >>> 2) & 0x03) == 3) {
            return 2;
        }

        // Levels past the first row stay locked unless all levels are unlocked
        if (scoreLevel != 2 && position >= AdsState.columnCount && !ConsentFonts.unlockAll) {
            return 0;
        }
        return 1;
    }

    /**
     * Reads itemLayoutParams and halfFilledLayoutParams and writes into cellStyle, so all three
     * must already be set, which is why refreshStyles calls it last; a 200 px column gives
     * edgeMargin 20 and drawSize 160.
     */
    public void applySizes(LayoutMetrics screenLayout,
                           FontCache fontCache) {
        int width = itemLayoutParams.width;
        float edgeMargin = width * 0.1f;
        float doubleMargin = edgeMargin * 2.0f;
        float drawSize = width - doubleMargin;

        // Scale proportionally; clamp so the border stays between 2 and 6 density units wide.
        float MIN_HALF_STROKE = screenLayout.density * 2f;
        float MAX_HALF_STROKE = screenLayout.density * 6f;
        // pixel is half the border width: 160 / 30 = 5.33 lies within 4 to 12 at density 2, so
        // pixel is about 2.67 and the stroke about 5.33.
        float pixel = Math.min(MAX_HALF_STROKE, Math.max(MIN_HALF_STROKE, drawSize / 30f)) / 2f;

        float gapBetween = 0.2f * edgeMargin;
        cellStyle.shadowOffset = drawSize * 0.09f;

        cellStyle.borderPaint.setStrokeWidth(2f * pixel);

        if (AdsState.darkMode) {
            // The dark content box runs to the wide item's right edge and starts an extra
            // edgeMargin lower: top 40 + 2.67 + 20 = 62.67, bottom 197.33 in the example.
            cellStyle.contentBounds = new RectF(
                    edgeMargin,
                    doubleMargin + pixel + edgeMargin,
                    halfFilledLayoutParams.width - pixel,
                    width - pixel
            );
        } else {
            // The classic box spans every column of the row less the edge margin: with 4 columns
            // of 200 the right edge is 780.
            cellStyle.contentBounds = new RectF(
                    edgeMargin,
                    doubleMargin + pixel,
                    AdsState.columnCount * width - edgeMargin,
                    width - pixel
            );
        }

        // fontSize only feeds textY; the drawn size is 0.36 of drawSize, 57.6 px in the example,
        // and the hint paint copies it.
        float fontSize = drawSize * 0.24120001f;
        cellStyle.textPaint.setTextSize(drawSize * 0.36f);
        Typeface mainTypeface = fontCache.typeface;
        cellStyle.textPaint.setTypeface(mainTypeface);
        cellStyle.hintTextPaint.setTextSize(cellStyle.textPaint.getTextSize());
        cellStyle.hintTextPaint.setTypeface(fontCache.mediumTypeface);

        if (AdsState.darkMode) {
            // Dark mode centers on the wide item's content, light mode on the whole row: 4 columns
            // of 200 give 400.
            cellStyle.centerX = (halfFilledLayoutParams.width + edgeMargin - pixel) / 2f;
        } else {
            cellStyle.centerX = (AdsState.columnCount * width) / 2f;
        }
        // In the example textY = (38.59 * 0.95 + 160) / 2 + 50, about 148.3.
        cellStyle.textY = (fontSize * 0.95f + drawSize) / 2f + (0.5f * edgeMargin + doubleMargin);

        // Dark styles have no classic paints, so returning here avoids touching the null
        // whiteTextPaint and the other classic paints.
        if (AdsState.darkMode) return;

        // Inset by pixel so the centered stroke stays inside the drawn square: about (22.67, 6.67)
        // to (177.33, 161.33) in the example.
        cellStyle.cellBounds = new RectF(
                edgeMargin + pixel,
                gapBetween + pixel,
                edgeMargin + drawSize - pixel,
                gapBetween + drawSize - pixel
        );

        float numberFontSize = drawSize * 0.6f;
        cellStyle.whiteTextPaint.setTextSize(numberFontSize);
        cellStyle.whiteTextPaint.setTypeface(mainTypeface);
        cellStyle.grayTextPaint.setTextSize(numberFontSize);
        cellStyle.grayTextPaint.setTypeface(mainTypeface);
        // numberY is an offset, not a coordinate: 64.32 here, giving a number baseline of (160 +
        // 64.32) / 2 + 4 = 116.16 at x 97.33.
        float numberY = drawSize * 0.40200004f;
        cellStyle.numberX = width / 2f - pixel;
        cellStyle.numberY = (drawSize + numberY) / 2f + gapBetween;
        // Smaller numbers use 0.45× draw size
        float titleFontSize = drawSize * 0.45000002f;
        cellStyle.numberPaint.setTextSize(titleFontSize);
        cellStyle.numberPaint.setTypeface(mainTypeface);
        cellStyle.closedTextPaint.setTextSize(titleFontSize);
        cellStyle.closedTextPaint.setTypeface(mainTypeface);
        cellStyle.titleX = cellStyle.numberX;
        // Titles reuse the number x with a smaller offset factor: (160 + 48.24) / 2 + 4 = 108.12.
        cellStyle.titleY = (drawSize + numberY * 0.75f) / 2f + gapBetween;
    }
}
