/*
 * Base class for formats whose matching text becomes clickable. setLinks lets Linkify mark each
 * match of the regex, then swaps every URL span for one that reports clicks to the subclass's
 * listener. Subclasses supply the listener and may change the pattern. The default pattern ".*"
 * links each line whole.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.regex.Pattern;

import org.simpleframework.xml.Attribute;

public abstract class LinkedTextFormat implements ITextFormat {

    public interface IOnLinkClickedListener {
        void onLinkClicked(String linkString, ContextWrapper contextWrapper);
    }

    @Attribute(required = false)
    private String regEx = ".*";

    protected abstract IOnLinkClickedListener getOnLinkClickedListener();

    protected Pattern getRegExPattern() {
        return Pattern.compile(getRegEx());
    }

    protected void setLinkifiedSpannable(Spannable spannableString, final IOnLinkClickedListener onLinkClickedListener) {

        // The empty scheme leaves each span's URL equal to the matched text.
        Linkify.addLinks(spannableString, getRegExPattern(), "");

        int spanndableLength = spannableString.length();
        // Collects every URLSpan in the text, including any that a subclass's format set before
        // Linkify ran.
        URLSpan[] urlSpans = spannableString.getSpans(0, spanndableLength, URLSpan.class);

        for (URLSpan urlSpanOld : urlSpans) {
            int start = spannableString.getSpanStart(urlSpanOld);
            int end = spannableString.getSpanEnd(urlSpanOld);
            // A span with no position ends the method, leaving any remaining spans as they are.
            if (start < 0 || end < 0) {
                return;
            }
            String url = urlSpanOld.getURL();

            spannableString.removeSpan(urlSpanOld);

            URLSpan urlSpanNew = new URLSpan(url) {
                @Override
                public void onClick(View view) {
                    try {
                        // Exceptions are logged here, so a failing handler does not propagate out
                        // of the click.
                        onLinkClickedListener.onLinkClicked(getURL(), new ContextWrapper(view.getContext()));
                    } catch (Exception e) {
                        LogEx.e(e);
                    }
                }
            };
            spannableString.setSpan(urlSpanNew, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setLinks(Spannable spannableString) {
        setLinkifiedSpannable(spannableString, getOnLinkClickedListener());
    }

    public String getRegEx() {
        return regEx;
    }

    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }
}
