/*
 * Finds web URLs in message text while leaving out URL matches that sit inside an e-mail address.
 * For a single known URL and character range, it also attaches one clickable span. Clicking the
 * span opens the URL as an internal URL through the activity, and shows an error fragment if
 * opening fails.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.content.ContextWrapper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format.LinkedTextFormat;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlLinkifyForTextMessages {

    private final String urlText;
    private final AppCompatActivity activity;
    private final int startPos;
    private final int endPos;

    public UrlLinkifyForTextMessages(String urlText, int startPos, int endPos, AppCompatActivity activity) {
        this.urlText = urlText;
        this.activity = activity;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    /**
     * Collects every match in text order, leaving the matcher at the end of its input.
     */
    private static List<MatchResult> findAllMatches(Matcher m) {
        List<MatchResult> matches = new ArrayList<MatchResult>();
        while(m.find()) {
            matches.add(m.toMatchResult());
        }
        return matches;
    }

    public static List<MatchResult> findUrls(SpannableString input) {
        Pattern webUrl = Patterns.WEB_URL;
        Pattern domain = Patterns.EMAIL_ADDRESS;
        Matcher webUrlMatcher = webUrl.matcher(input);
        Matcher domainMatcher = domain.matcher(input);

        List<MatchResult> urls = new ArrayList<MatchResult>();
        // E-mail matches are gathered first so each web-URL match can be tested against all of
        // them.
        List<MatchResult> domains = findAllMatches(domainMatcher);

        // Skip web url matches that lie inside an e-mail address match
        while(webUrlMatcher.find()) {
            MatchResult url = webUrlMatcher.toMatchResult();
            if(!isOverlappingWithOtherMatch(url, domains)) {
                urls.add(url);
            }
        }
        return urls;
    }

    private static boolean isOverlappingWithOtherMatch(MatchResult query, List<MatchResult> matches) {
        for(MatchResult match: matches) {
            // Only full containment counts here. With an e-mail match at 5..20, a URL match at
            // 10..15 is skipped, while one at 15..25 only partly overlaps and is kept.
            if (match.start() <= query.start() && match.end() >= query.end()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The given SpannableString is modified in place and returned. With a null urlText it comes
     * back unchanged. startPos and endPos must lie within ss, or setSpan throws.
     */
    public SpannableString format(SpannableString ss, ContextWrapper context) {
        // For now we only have one span if we have a url. If there is  no url we don't create a span
        if (urlText != null) {
            ClickableSpan spanUrl = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        // Any exception from the click handler is logged instead of propagating
                        // out of the click.
                        getOnLinkClickedListener().onLinkClicked(getUrlText(UrlLinkifyForTextMessages.this), context);
                    } catch (Exception e) {
                        LogEx.e(e);
                    }
                }
            };
            ss.setSpan(spanUrl, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    static String getUrlText(UrlLinkifyForTextMessages textFormatWebsiteUrl) {
        return textFormatWebsiteUrl.urlText;
    }

    /**
     * The listener opens the link with the activity passed to the constructor; the context
     * argument is not used.
     */
    protected LinkedTextFormat.IOnLinkClickedListener getOnLinkClickedListener() {
        return (linkedUrlText, context) -> {
            InternalAndExternalUrlsController.writeLog("WebsiteUrlTextFormat - click on url " +
                linkedUrlText);
            WebsiteOpenResult websiteOpenResult = InternalAndExternalUrlsController.openInternalUrl(linkedUrlText, activity);
            // The error fragment appears only when the open result reports failure.
            if (!websiteOpenResult.getSuccessful()) {
                InternalAndExternalUrlsController.showErrorFragment(activity, websiteOpenResult);
            }
        };
    }
}
