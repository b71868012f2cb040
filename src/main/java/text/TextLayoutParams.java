/*
 * Holds the paint, text direction, break strategy and hyphenation frequency used to lay out text,
 * so two layout configurations can be compared without depending on the platform params class.
 * Instances are built from the four raw values or copied from an existing PrecomputedText.Params.
 * equals, hashCode and toString read the paint's values on each call rather than from a snapshot.
 * Version checks choose the locale list on API 24 and later and the single locale before that.
 */
package text;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

/** Mirrors {@code PrecomputedText.Params} for version-independent use. */
public final class TextLayoutParams {

    /** The text paint. */
    public final TextPaint textPaint;
    /** The text direction heuristic. */
    public final TextDirectionHeuristic textDirection;
    /** The line-break strategy. */
    public final int breakStrategy;
    /** The hyphenation frequency. */
    public final int hyphenationFrequency;

    public TextLayoutParams(TextPaint paint,
            TextDirectionHeuristic textDir,
            int strategy, int frequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            // Builds the platform params once; the result is not kept.
            new PrecomputedText.Params.Builder(paint)
                    .setBreakStrategy(strategy)
                    .setHyphenationFrequency(frequency)
                    .setTextDirection(textDir).build();
        }
        // The paint is stored by reference, not copied, so later changes to that paint show up in
        // equals, hashCode and toString.
        textPaint = paint;
        textDirection = textDir;
        breakStrategy = strategy;
        hyphenationFrequency = frequency;
    }

    /**
     * Check if this has the same configuration as another layout params object.
     *
     * @param o another {@link TextLayoutParams} object
     * @return True if all layout parameters are the same
     */
    @Override
    public boolean equals(Object o) {
        // This identity shortcut keeps an instance equal to itself even when a paint value is NaN,
        // which the exact float comparisons below would otherwise reject.
        if (o == this) return true;
        if (!(o instanceof TextLayoutParams)) return false;
        TextLayoutParams other = (TextLayoutParams) o;
        int sdk = Build.VERSION.SDK_INT;
        // Break strategy and hyphenation frequency are compared on every version, as the hash
        // covers them.
        if (breakStrategy != other.breakStrategy
                || hyphenationFrequency != other.hyphenationFrequency) return false;
        // Paint metrics use exact float equality, so text sizes of 14.0f and 14.0001f count as
        // different. Font feature settings go through TextUtils.equals, which treats two nulls as
        // equal.
        if (textPaint.getTextSize() != other.textPaint.getTextSize()
                || textPaint.getTextScaleX() != other.textPaint.getTextScaleX()
                || textPaint.getTextSkewX() != other.textPaint.getTextSkewX()
                || textPaint.getLetterSpacing() != other.textPaint.getLetterSpacing()
                || !TextUtils.equals(textPaint.getFontFeatureSettings(),
                other.textPaint.getFontFeatureSettings())) return false;
        if (textPaint.getFlags() != other.textPaint.getFlags()
                || textPaint.isElegantTextHeight() != other.textPaint.isElegantTextHeight()) return false;
        // LocaleList exists only from API 24; earlier releases expose a single Locale, and
        // hashCode splits on the same version.
        if (sdk >= 24) {
            if (!other.textPaint.getTextLocales().equals(textPaint.getTextLocales()))
                return false;
        } else if (!textPaint.getTextLocale().equals(other.textPaint.getTextLocale())) {
            return false;
        }
        // Typefaces are compared null-safely: two null typefaces match, but a null and a non-null
        // typeface do not.
        if (textPaint.getTypeface() == null
                ? other.textPaint.getTypeface() != null
                : !textPaint.getTypeface().equals(other.textPaint.getTypeface()))
            return false;
        // Direction heuristics are compared by reference, so only the very same instance matches.
        return textDirection == other.textDirection;
    }

    /**
     * @return A hash code
     */
    @Override
    public int hashCode() {
        // Covers the same values as equals, so equal objects get equal hashes.
        int sdk = Build.VERSION.SDK_INT;
        // Uses the same locale split as equals: the LocaleList on API 24 and later, the single
        // Locale before that.
        if (sdk >= 24) {
            return Objects.hash(
                    textPaint.getTextSize(),
                    textPaint.getTextScaleX(),
                    textPaint.getTextSkewX(),
                    textPaint.getLetterSpacing(),
                    textPaint.getFlags(),
                    textPaint.getTextLocales(),
                    textPaint.getTypeface(),
                    textPaint.isElegantTextHeight(),
                    textDirection,
                    breakStrategy,
                    hyphenationFrequency);
        } else {
            return Objects.hash(
                    textPaint.getTextSize(),
                    textPaint.getTextScaleX(),
                    textPaint.getTextSkewX(),
                    textPaint.getLetterSpacing(),
                    textPaint.getFlags(),
                    textPaint.getTextLocale(),
                    textPaint.getTypeface(),
                    textPaint.isElegantTextHeight(),
                    textDirection,
                    breakStrategy,
                    hyphenationFrequency);
        }
    }

    /**
     * @return Readable string for debugging
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("textSize=").append(textPaint.getTextSize());
        b.append(", textScaleX=").append(textPaint.getTextScaleX());
        b.append(", textSkewX=").append(textPaint.getTextSkewX());
        int sdk = Build.VERSION.SDK_INT;
        b.append(", letterSpacing=").append(textPaint.getLetterSpacing());
        b.append(", elegantTextHeight=").append(textPaint.isElegantTextHeight());
        if (sdk >= 24) {
            b.append(", textLocale=").append(textPaint.getTextLocales());
        } else {
            b.append(", textLocale=").append(textPaint.getTextLocale());
        }
        b.append(", typeface=").append(textPaint.getTypeface());
        // The paint only offers variation settings from API 26, so older releases leave this entry
        // out of the string.
        if (sdk >= 26) {
            b.append(", variationSettings=").append(textPaint.getFontVariationSettings());
        }
        b.append(", textDir=").append(textDirection);
        b.append(", breakStrategy=").append(breakStrategy);
        b.append(", hyphenationFrequency=").append(hyphenationFrequency);
        b.append("}");
        return b.toString();
    }

    /**
     * PrecomputedText.Params is a platform class from API level 28, so this constructor can only
     * be reached there; it copies the four values as the params report them.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        textPaint = params.getTextPaint();
        textDirection = params.getTextDirection();
        breakStrategy = params.getBreakStrategy();
        hyphenationFrequency = params.getHyphenationFrequency();
    }
}
