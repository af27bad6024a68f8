/*
 * Leaves the text unchanged and makes each line a link. The link opens the telephone book
 * activity, passing the clicked text as the search query extra.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.content.Intent;
import android.text.SpannableString;

import de.obvitix.mobile.android.spedionapp.ui.telephone.TelephonebookActivity;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class PhoneBookSearchTextFormat extends LinkedTextFormat {

    public PhoneBookSearchTextFormat() {
        super();
    }

    @Override
    protected IOnLinkClickedListener getOnLinkClickedListener() {
        return new IOnLinkClickedListener() {

            @Override
            public void onLinkClicked(String url, ContextWrapper contextWrapper) {
                Intent intent = new Intent(contextWrapper, TelephonebookActivity.class);
                intent.putExtra("TELEPHONE_BOOK_SEARCH_QUERY_EXTRA", url);
                contextWrapper.startActivity(intent);
            }
        };
    }

    @Override
    public SpannableString format(SpannableString spannableString, ContextWrapper contextWrapper) {
        // Returns the same instance, so setLinks adds spans to it directly.
        return spannableString;
    }
}
