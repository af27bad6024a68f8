/*
 * Pairs raw message text with the ITextFormat that turns it into displayable spannable text.
 * getText runs the format on a fresh SpannableString on each call, while getUnformattedText
 * returns the raw string.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.SpannableString;

public class FormattedText {

    private String text;
    private ITextFormat format;

    public ITextFormat getFormat() {
        return format;
    }

    /**
     * A format must be set first, because this calls it unconditionally.
     */
    public SpannableString getText(ContextWrapper contextWrapper) {
        SpannableString spannableString = new SpannableString(text);
        return getFormat().format(spannableString, contextWrapper);
    }

    public String getUnformattedText() {
        return text;
    }

    public void setFormat(ITextFormat format) {
        this.format = format;
    }

    public void setText(String text) {
        this.text = text;
    }
}
