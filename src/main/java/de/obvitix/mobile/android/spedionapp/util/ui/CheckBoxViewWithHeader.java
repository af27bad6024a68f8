/*
 * Wraps an inflated checkbox and a title text view, looking each child up by id on every call, and
 * labels the checkbox yes or no to match the value passed to setChecked.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;

public class CheckBoxViewWithHeader extends LinearLayout {

    private Context context;

    public CheckBoxViewWithHeader(final Context context) {
        super(context);
        this.context = context;
    }

    public CheckBoxViewWithHeader(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CheckBox getCheckBoxView() {
        return (CheckBox) this.findViewById(R.id.cb_checkbox_view_with_header_text);
    }

    public boolean getChecked() {
        return ((CheckBox) this.findViewById(R.id.cb_checkbox_view_with_header_text)).isChecked();
    }

    public void setChecked(final boolean value) {
        final CheckBox cb = ((CheckBox) this.findViewById(R.id.cb_checkbox_view_with_header_text));
        // Setting the state first means any change listener already registered fires before the
        // label updates.
        cb.setChecked(value);
        // The yes/no label is set only here; a tap on the box goes through the CheckBox itself,
        // not this method, so it leaves the label unchanged.
        if (value) {
            cb.setText(R.string.yes);
        } else {
            cb.setText(R.string.no);
        }
    }

    public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        ((CheckBox) this.findViewById(R.id.cb_checkbox_view_with_header_text)).setOnCheckedChangeListener(listener);
    }

    public void setTitle(final String title) {
        final TextView tvTitle = (TextView) this.findViewById(R.id.tv_checkbox_view_with_header_title);
        tvTitle.setText(title);
    }

}
