/*
 * Lays out an error screen: a header band with a centred logo, a main image, a title, a restart
 * prompt, a restart-instructions line shown as a coloured underlined link, and a contact line
 * pinned to the bottom. setupViews finds the children by id, applies fonts from FontCache and
 * builds the link text once. onMeasure and onLayout both call it first, so whichever runs first
 * does the setup. onMeasure sizes the children only when the view size changes and caches that
 * size in lastWidth and lastHeight. onLayout reads those cached values to centre children and to
 * share out the spare vertical space.
 */
package com.solmevel.crossword_bg_krustoslovici.LowFreqCrashes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.solmevel.crossword_bg_krustoslovici.R;

import app.layout.LayoutMetrics;

import app.font.FontCache;

public class ErrorPageLayout extends ViewGroup {
    public View header = null;
    public AppCompatImageView logo = null, mainImage = null;
    public TextView titleText = null, restartPrompt = null, restartInstructions = null, contactUs = null;

    /**
     * linkResId picks the string for the instructions link and must be set before the first
     * setupViews call, because the span is built only once. lastWidth and lastHeight start at -1
     * so the first measure always runs.
     */
    public int lastWidth = -1, lastHeight = -1, linkResId = R.string.txtInstructionsLink;
    public final LayoutMetrics dimens;

    public ErrorPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimens = LayoutMetrics.getInstance(getContext());
    }

    public final void setupViews() {
        // header doubles as the done flag: once it has been found, later calls return at once.
        if(header != null) return;

        // get views
        header = findViewById(R.id.ep_class_cast_header);
        logo = (AppCompatImageView)findViewById(R.id.ep_logo);
        mainImage = (AppCompatImageView)findViewById(R.id.ep_main_image);
        titleText = (TextView)findViewById(R.id.ep_something_wrong);
        restartPrompt = (TextView)findViewById(R.id.ep_please_restart);
        restartInstructions = (TextView)findViewById(R.id.ep_restart_instructions);
        contactUs = (TextView)findViewById(R.id.ep_contact_us);

        // set TypeFaces
        FontCache fontCache = FontCache.get(getContext());
        titleText.setTypeface(fontCache.typeface);
        Typeface secondaryTypeface = fontCache.mediumTypeface;
        restartPrompt.setTypeface(secondaryTypeface);
        restartInstructions.setTypeface(secondaryTypeface);
        contactUs.setTypeface(fontCache.typeface);

        // underline contact info
        contactUs.setPaintFlags(contactUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // create colored link
        int startChar;
        // For the official-link string the span starts at the first character; for any other
        // string it skips two characters at each end.
        if(linkResId == R.string.txtOfficialLink) {
            startChar = 0;
        } else {
            startChar = 2;
        }
        String instructionsString = getResources().getString(linkResId);
        Spannable link = new SpannableString(instructionsString);
        // The span runs from startChar to length-startChar. On a 20-character string with
        // startChar 2, characters 2 to 17 are coloured and underlined; both spans use that same
        // range.
        link.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0x2d, 0x89, 0xfa)), startChar, instructionsString.length()-startChar, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.setSpan(new UnderlineSpan(), startChar, instructionsString.length()-startChar, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        restartInstructions.setText(link, TextView.BufferType.SPANNABLE);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        setupViews();

        // calculate heights
        int headerHeight = header.getMeasuredHeight(), mainImageHeight = mainImage.getMeasuredHeight();
        int titleHeight = titleText.getMeasuredHeight(), prmptHeight = restartPrompt.getMeasuredHeight();
        // The contact height includes a 16 dp gap (0x10 times density) above the text, so the
        // bottom-anchored box reserves that space.
        int instrHeight = restartInstructions.getMeasuredHeight(), contactHeight = (int)(0x10*dimens.density + contactUs.getMeasuredHeight());
        // Spare height left after all children and a further 16 dp gap between title and prompt,
        // clamped at 0 on short screens. Example at density 2 and height 1000, with header 100,
        // image 200, title 60, prompt 50, instructions 50 and contact 72 including its gap: 1000 -
        // 532 - 32 = 436.
        int remHeight = Math.max(0, lastHeight-headerHeight-mainImageHeight-titleHeight-prmptHeight-instrHeight-contactHeight - (int)(0x10*dimens.density));

        // header
        header.layout(
                l,
                t,
                r,
                t + headerHeight
        );

        // logo
        int logoWidth = logo.getMeasuredWidth();
        int logoHeight = logo.getMeasuredHeight();
        int logoL = l + (lastWidth-logoWidth)/2;
        int logoT = t + (headerHeight-logoHeight)/2;
        logo.layout(
                logoL,
                logoT,
                logoL + logoWidth,
                logoT + logoHeight
        );

        // main image
        int mainImageT = t + header.getMeasuredHeight() + (int)(0.2f*remHeight);
        int mainImageWidth = mainImage.getMeasuredWidth();
        int mainImageL = l + (lastWidth-mainImageWidth)/2;
        mainImage.layout(
                mainImageL,
                mainImageT,
                mainImageL + mainImageWidth,
                mainImageT + mainImageHeight
        );

        // something's wrong text
        int somethingWrongT = mainImageT + mainImageHeight + (int)(0.25f*remHeight);
        titleText.layout(
                l,
                somethingWrongT,
                r,
                somethingWrongT + titleHeight
        );

        // please restart flow
        int restartFlowT = somethingWrongT + titleHeight + (int)(0x10*dimens.density);
        int restartFlowWidth = restartPrompt.getMeasuredWidth();
        int restartFlowL = l + (lastWidth-restartFlowWidth)/2;
        restartPrompt.layout(
                restartFlowL,
                restartFlowT,
                restartFlowL + restartFlowWidth,
                restartFlowT + prmptHeight
        );

        // restart instructions
        int restartInstructT = restartFlowT + prmptHeight;
        restartInstructions.layout(
                l,
                restartInstructT,
                r,
                restartInstructT + instrHeight
        );

        // contact us
        contactUs.layout(
                l,
                b - contactHeight,
                r,
                b
        );
    }

    /**
     * Children are re-measured only when the size changes; otherwise the earlier measurements and
     * cached size are reused.
     */
    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        setupViews();

        // get measurements
        int width = MeasureSpec.getSize(widthSpec), height = MeasureSpec.getSize(heightSpec);
        dimens.updateLayout(getContext(), width, height);

        if(lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;

            // bigger screen fix
            boolean bigScreenFix = (width > 550 * dimens.density);
            // Above 550 dp of width, the three texts get larger fixed dp sizes and the main image
            // shrinks to 70% of the width instead of 80%.
            if (bigScreenFix == true) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                restartPrompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                restartInstructions.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            }

            // header
            header.measure(MeasureSpec.makeMeasureSpec(lastWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.cellSize, MeasureSpec.EXACTLY));
            // logo
            logo.measure(MeasureSpec.makeMeasureSpec(dimens.boardWidthAlt, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dimens.cellWidthAlt, MeasureSpec.EXACTLY));
            // main image
            float mainImageScaleFactor = (bigScreenFix == true) ? (0.7f) : (0.8f);
            // The image height keeps a 640:233 ratio to its width; for example, 800 px at 80%
            // gives 640 by 233.
            int mainImageWidth = (int)(mainImageScaleFactor * lastWidth), mainImageHeight = (int)((mainImageWidth * 233.0f) / 640.0f);
            mainImage.measure(MeasureSpec.makeMeasureSpec(mainImageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mainImageHeight, MeasureSpec.EXACTLY));
            // contact us
            contactUs.measure(MeasureSpec.makeMeasureSpec(lastWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.AT_MOST));
            // something's wrong text
            titleText.measure(MeasureSpec.makeMeasureSpec(lastWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.AT_MOST));
            // restart prompt
            int prmptWidth = Math.min(lastWidth, (int)(dimens.density * 525));
            // The prompt is at most 525 dp wide, so its text wraps on wide screens. The text views
            // get an AT_MOST height so each takes the height of its wrapped text.
            restartPrompt.measure(MeasureSpec.makeMeasureSpec(prmptWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.AT_MOST));
            // restart instructions
            restartInstructions.measure(MeasureSpec.makeMeasureSpec(lastWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.AT_MOST));

        }
        // Reports the cached size, which equals the spec sizes once the block above has run.
        setMeasuredDimension(lastWidth, lastHeight);
    }
}
