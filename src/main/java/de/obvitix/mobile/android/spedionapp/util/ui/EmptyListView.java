/*
 * Shows a placeholder message for an empty list, or hides itself when given no text.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;

public class EmptyListView extends LinearLayout {
    public EmptyListView(final Context context) {
        super(context);
    }

    public EmptyListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setText(final String text) {
        // A non-null text makes both the text child and this whole view visible; null sets both to
        // GONE so the placeholder takes no layout space. An empty string still shows the view.
        if (text != null) {
            ((TextView) this.findViewById(R.id.text)).setText(text);
            ((TextView) this.findViewById(R.id.text)).setVisibility(View.VISIBLE);
            this.setVisibility(View.VISIBLE);
        } else {
            ((TextView) this.findViewById(R.id.text)).setVisibility(View.GONE);
            this.setVisibility(View.GONE);
        }
    }

}
