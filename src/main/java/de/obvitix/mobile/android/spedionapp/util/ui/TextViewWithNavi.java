package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * An address text with a button that starts the navigation to it. The layout must contain text and
 * imageButtonNavi.
 */
public class TextViewWithNavi extends LinearLayout {

    public TextViewWithNavi(Context context) {
        super(context);
    }

    public TextViewWithNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        ((TextView) findViewById(R.id.text)).setText(text);
    }

    public void setOnNaviClickListener(OnClickListener listener) {
        findViewById(R.id.imageButtonNavi).setOnClickListener(listener);
    }
}
