/*
 * Links navigation markers in text. On click, it passes the marked text to
 * NavigationByUriStarterActivity as the destination extra.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.content.Intent;
import android.text.SpannableString;

import de.obvitix.mobile.android.spedionapp.ui.NavigationByUriStarterActivity;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class PositionTextFormat extends LinkedTextFormat {

    public PositionTextFormat() {
        super();

        // Matches two signed decimals separated by a comma, semicolon or whitespace. For example,
        // "Navigation:12.5,-7.25" is linked whole, prefix included, and that full string becomes
        // the extra.
        setRegEx("Navigation:(-?\\d{1,3}\\.\\d{0,10})[,;\\s](-?\\d{1,3}\\.\\d{0,10})");
    }

    @Override
    protected IOnLinkClickedListener getOnLinkClickedListener() {
        return new IOnLinkClickedListener() {

            @Override
            public void onLinkClicked(String url, ContextWrapper contextWrapper) {
                Intent intent = new Intent(contextWrapper, NavigationByUriStarterActivity.class);
                intent.putExtra(NavigationByUriStarterActivity.DESTINATION_URI_EXTRA, url);
                contextWrapper.startActivity(intent);
            }
        };
    }

    @Override
    public SpannableString format(SpannableString spannableString, ContextWrapper contextWrapper) {
        // Returns a new object, so setLinks adds its spans to this copy rather than to the
        // caller's instance.
        return new SpannableString(spannableString);
    }

}
