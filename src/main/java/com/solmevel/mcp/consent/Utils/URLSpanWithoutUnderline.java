/*
 * Keeps URLSpan's link colour and click handling but draws the text with no underline.
 */
package com.solmevel.mcp.consent.Utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

/** A link drawn without its underline. */
public final class URLSpanWithoutUnderline extends URLSpan {

    public URLSpanWithoutUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        // This must follow super, which turns the underline on.
        paint.setUnderlineText(false);
    }
}
