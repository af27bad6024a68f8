/*
 * Both setTitle overloads go through setText, so the title always ends up in the text view. The
 * int overload first looks up a string resource.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Title row of a list section. The layout must contain the text view text.
 */
public class SectionHeader extends LinearLayout {

    public SectionHeader(Context context) {
        super(context);
    }

    public SectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the view on each call, so this works only after the layout has been inflated.
     */
    public void setText(String text) {
        ((TextView) findViewById(R.id.text)).setText(text);
    }

    public void setTitle(String title) {
        setText(title);
    }

    /**
     * getString throws Resources.NotFoundException if titleResId is not a string resource.
     */
    public void setTitle(int titleResId) {
        setText(getContext().getString(titleResId));
    }
}
