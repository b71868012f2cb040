/*
 * Static helpers append styled pieces to a SpannableStringBuilder: links, blank-line spacers, bold
 * titles, purpose names chosen by a bitmask, and durations in years, months and days. Other
 * helpers swap a TextView's URL spans for URLSpanWithoutUnderline and read the clock in whole
 * seconds. purposeOrder is read by ConsentPageBuilder to list those vendor ids first.
 */
package app.consent;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.solmevel.mcp.consent.Utils.URLSpanWithoutUnderline;

import java.util.Locale;

public abstract class SpanUtils {
    // Vendor ids that are listed first, in this order.
    public static final int[] purposeOrder = new int[]{755, 565, 264, 1126, 1135, 793, 804, 373, 126, 63, 758, 328};

    /**
     * The link always covers the appended text. The dashed underline is added only when a context
     * is given and dashed is true.
     */
    public static void appendLink(SpannableStringBuilder builder, String text, String url, Context context, boolean dashed) {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE, so text appended later does not pick up the link.
        builder.setSpan(new URLSpanWithoutUnderline(url), start, end, 17);
        if (context != null && dashed) {
            builder.setSpan(new DashedUnderlineSpan(context), start, end, 17);
        }
    }

    /**
     * Only the second newline gets the size span, so size scales the height of the blank line.
     */
    public static void appendSpacer(SpannableStringBuilder builder, float size) {
        builder.append("\n\n");
        int length = builder.length();
        builder.setSpan(new RelativeSizeSpan(size), length - 1, length, 17);
    }

    /**
     * StyleSpan(1) is Typeface.BOLD. The size span is skipped when size is within 0.001 of 1.
     */
    public static void appendBold(SpannableStringBuilder builder, String text, float size) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new StyleSpan(1), start, builder.length(), 17);
        if (Math.abs(size - 1.0F) > 0.001D) {
            builder.setSpan(new RelativeSizeSpan(size), start, builder.length(), 17);
        }
    }

    /**
     * Names are joined by " | " in index order. Example: mask 6 (bits 1 and 2) appends entries[1]
     * and entries[2] as "name1 | name2".
     */
    public static void appendPurposeNames(SpannableStringBuilder builder, int mask, ConsentEntry[] entries) {
        boolean first = true;

        for (int i = 0; i < entries.length; ++i) {
            if ((1 << i & mask) != 0) {
                if (!first) {
                    builder.append(" | ");
                }

                builder.append(entries[i].vendorName);
                first = false;
            }
        }
    }

    /**
     * Returns null for mask 0 so the caller can leave out the section. The title is followed
     * directly by the names, with no separator.
     */
    public static SpannableStringBuilder buildPurposeSpan(String title, int mask, ConsentEntry[] entries) {
        if (mask == 0) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendBold(builder, title, 1.1F);
        appendPurposeNames(builder, mask, entries);
        return builder;
    }

    /**
     * Splits days greedily, using 365-day years and 30-day months. Example: 400 gives 1 year, then
     * 35 gives 1 month, then 5 days. Zero or negative input appends nothing.
     */
    public static void appendDuration(SpannableStringBuilder builder, int days, String yearsFormat, String monthsFormat, String daysFormat) {
        if (days >= 365) {
            builder.append(String.format(Locale.ENGLISH, yearsFormat, Integer.valueOf(days / 365)));
            days %= 365;
        }

        if (days >= 30) {
            builder.append(String.format(Locale.ENGLISH, monthsFormat, Integer.valueOf(days / 30)));
            days %= 30;
        }

        if (days > 0) {
            builder.append(String.format(Locale.ENGLISH, daysFormat, Integer.valueOf(days)));
        }
    }

    /**
     * Each URLSpan is replaced over the same range by URLSpanWithoutUnderline with the same URL,
     * and the text is set back on the view.
     */
    public static void stripUnderlines(TextView view) {
        SpannableString text = new SpannableString(view.getText());
        for (URLSpan span : (URLSpan[]) text.getSpans(0, text.length(), URLSpan.class)) {
            text.setSpan(new URLSpanWithoutUnderline(span.getURL()), text.getSpanStart(span),
                    text.getSpanEnd(span), 0);
            text.removeSpan(span);
        }

        view.setText(text);
    }

    /**
     * Integer division truncates toward zero, dropping the milliseconds.
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
