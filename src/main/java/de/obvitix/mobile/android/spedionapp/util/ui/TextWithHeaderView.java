/*
 * Fills a title and a text into child views that the inflated layout must already hold; each
 * setter looks its view up anew, so calling one before the layout is in place fails.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * A text block under a title. The layout must contain list_header_title and text.
 */
public class TextWithHeaderView extends LinearLayout {

    public TextWithHeaderView(Context context) {
        super(context);
    }

    public TextWithHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.list_header_title)).setText(title);
    }

    /**
     * Taking a CharSequence lets styled text with spans through unchanged.
     */
    public void setText(CharSequence text) {
        ((TextView) findViewById(R.id.text)).setText(text);
    }
}
