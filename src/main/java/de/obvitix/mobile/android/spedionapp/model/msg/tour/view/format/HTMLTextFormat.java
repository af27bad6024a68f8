/*
 * Replaces HTML message text with a localized one-line description naming the page title. That
 * line becomes a link that opens the full HTML in OfflineWebBrowserActivity. format stores the
 * original text and the title in fields the click listener reads later, so format must run before
 * a link is clicked.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.content.Intent;
import android.text.SpannableString;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.text.TextIntent;
import de.obvitix.mobile.android.spedionapp.ui.web.OfflineWebBrowserActivity;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class HTMLTextFormat extends LinkedTextFormat {

    private String orginalText;
    private String htmlTitle;

    public HTMLTextFormat() {
        super();
    }

    @Override
    protected IOnLinkClickedListener getOnLinkClickedListener() {
        return new IOnLinkClickedListener() {
            @Override
            public void onLinkClicked(String url, ContextWrapper contextWrapper) {
                Intent textIntent = new TextIntent(getOrginalText(), getHTMLTitle() != null ? getHTMLTitle() : "");
                textIntent.setClass(contextWrapper, OfflineWebBrowserActivity.class);
                contextWrapper.startActivity(textIntent);
            }
        };
    }

    @Override
    public SpannableString format(SpannableString spannableString, ContextWrapper contextWrapper) {
        setOrginalText(spannableString.toString());
        extractAndSetTitle(spannableString.toString());
        // Example: the title Plan gives the argument "\"Plan\" " with a trailing space; no title
        // gives an empty argument.
        String formated = MessageFormatWithQuoteEscaping.format(contextWrapper.getString(R.string.html_text_format_desc), getHTMLTitle() != null ? "\"" + getHTMLTitle() + "\" " : "");
        return new SpannableString(formated);
    }

    @Override
    protected Pattern getRegExPattern() {
        // Ignores the regEx attribute, so the description text is always linked line by line.
        return Pattern.compile(".*");
    }

    public void setOrginalText(String orginalText) {
        this.orginalText = orginalText;
    }

    public String getOrginalText() {
        return orginalText;
    }

    public String getHTMLTitle() {
        return htmlTitle;
    }

    private void extractAndSetTitle(String text) {
        // Reset first, so a title from earlier text never survives into this one.
        htmlTitle = null;
        if (text != null) {
            // Case-sensitive, and the title must sit inside head. For example,
            // "<head><title>Plan</title></head>" yields Plan, while uppercase tags yield no title.
            Pattern p = Pattern.compile("<head>.*?<title>(.*?)</title>.*?</head>", Pattern.DOTALL);

            Matcher m = p.matcher(text);
            if (m.find()) {
                htmlTitle = m.group(1);
                return;
            }
        }
    }
}
