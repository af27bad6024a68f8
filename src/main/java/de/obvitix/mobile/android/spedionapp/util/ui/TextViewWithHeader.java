package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;

/**
 * A value under its title, as one row of a list. The layout must contain list_header_title, text
 * and the arrow iv_arrow_right (hidden until the row is marked as viewable).
 */
public class TextViewWithHeader extends LinearLayout {

    public TextViewWithHeader(Context context) {
        super(context);
    }

    public TextViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.list_header_title)).setText(title);
    }

    public void setText(String text) {
        ((TextView) findViewById(R.id.text)).setText(text);
    }

    /**
     * Shows the arrow telling that a tap opens the value.
     */
    public void markAsViewable() {
        ImageView arrow = findViewById(R.id.iv_arrow_right);
        arrow.setImageResource(R.drawable.ic_arrow);
        arrow.setVisibility(VISIBLE);
    }

    /**
     * Shows the value in the accent colour, telling that it can be changed.
     */
    public void markAsEditable() {
        ((TextView) findViewById(R.id.text)).setTextColor(DarkModeHelper.getColorFromAttribute(getContext(), R.attr.colorAccent));
    }
}
