/*
 * Chooses, per text, between HTML handling and long-text handling. format inspects the text,
 * stores a new HTMLTextFormat or VeryLongTextFormat in the delegate field, and the link pattern,
 * click listener and setLinks all forward to that delegate. Because the delegate is replaced on
 * every format call, links and clicks follow the text formatted last, so format must run first.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HTMLOnDemandTextFormat extends LinkedTextFormat {

    /**
     * This default delegate, with its own settings, is used until the first format call replaces
     * it.
     */
    private LinkedTextFormat format = new VeryLongTextFormat();
    @Attribute(required = false)
    private int previewTextLength = 100;
    @ElementList(name = "TextToReplace", required = false)
    public List<ReplaceObject> textToReplaceList = new LinkedList<ReplaceObject>();

    public HTMLOnDemandTextFormat() {
        super();
    }

    private boolean isHTML(String text) {
        if (text == null) {
            return false;
        }

        // The text is lowercased first, so "<HTML>...</HTML>" also counts. DOTALL lets the body
        // span several lines.
        Pattern pattern = Pattern.compile("<html>.*?</html>", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(text.toLowerCase());
        return matcher.find();

    }

    @Override
    public SpannableString format(SpannableString spannableString, ContextWrapper contextWrapper) {
        if (isHTML(spannableString.toString())) {
            format = new HTMLTextFormat();
        } else {
            VeryLongTextFormat veryLongTextFormat = new VeryLongTextFormat();
            veryLongTextFormat.setPreviewTextLength(getPreviewTextLength());
            // Hands over the same list object rather than a copy, so both formats see the same
            // entries.
            veryLongTextFormat.textToReplaceList = this.textToReplaceList;
            format = veryLongTextFormat;
        }
        return format.format(spannableString, contextWrapper);
    }

    @Override
    protected IOnLinkClickedListener getOnLinkClickedListener() {
        return format.getOnLinkClickedListener();
    }

    @Override
    protected Pattern getRegExPattern() {
        return format.getRegExPattern();
    }

    @Override
    public void setLinks(Spannable spannable) {
        format.setLinks(spannable);
    }

    public int getPreviewTextLength() {
        return previewTextLength;
    }

    public void setPreviewTextLength(int previewTextLength) {
        this.previewTextLength = previewTextLength;
    }
}
