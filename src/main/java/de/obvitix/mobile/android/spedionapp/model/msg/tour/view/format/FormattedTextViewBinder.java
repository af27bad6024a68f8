/*
 * Binds list cells for SimpleAdapter. The highlight binder gets the first chance; then
 * FormattedText values are formatted into TextViews, with clickable links for LinkedTextFormat.
 * Returning false leaves the value to the adapter's default binding.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class FormattedTextViewBinder implements SimpleAdapter.ViewBinder {

    private final AppCompatActivity act;
    private HighlightViewBinder highlightViewBinder;

    public FormattedTextViewBinder(AppCompatActivity act) {
        this.act = act;
        highlightViewBinder = new HighlightViewBinder();
    }

    public boolean setViewValue(View view, Object data, String textRepresentation) {
        boolean run = highlightViewBinder.setViewValue(view, data, textRepresentation);
        if (run) {
            return true;
        }

        if (view instanceof TextView && data instanceof FormattedText) {
            TextView tv = (TextView) view;
            FormattedText text = (FormattedText) data;

            // The activity must be injected before formatting and before any click, since these
            // formats use it when a link is clicked.
            if (text.getFormat() instanceof ITextFormatWithRequiredActivity) {
                ((ITextFormatWithRequiredActivity) text.getFormat()).setActivity(act);
            }

            if (text.getFormat() instanceof LinkedTextFormat) {
                LinkedTextFormat format = (LinkedTextFormat) text.getFormat();
                // format runs before setLinks because some formats choose their pattern or
                // delegate inside format.
                SpannableString spanText = text.getText(act);
                format.setLinks(spanText);
                tv.setText(spanText, TextView.BufferType.SPANNABLE);
                // LinkMovementMethod makes the URL spans respond to taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tv.setText(text.getText(act), TextView.BufferType.SPANNABLE);
            }
            return true;
        } else {
            return false;
        }
    }
}
