/*
 * Shows a tour update notice inside a LinearLayout: setUpdateText builds one multi-line string
 * from a date message plus an optional list of removed fields and puts it in a child TextView, and
 * setVisibility(boolean) shows or hides both a content child and the header itself. Both methods
 * look up children by id, so they only work once the layout holding those ids has been inflated
 * into this view.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;
import java.util.List;

public class TourUpdateHeader extends LinearLayout {

    public TourUpdateHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TourUpdateHeader(Context context) {
        super(context);
    }

    public void setUpdateText(int resource, Date updateDate, List<EasyCompareDiff> removedDiffs, LanguageTranslator translator) {
        TextView textView = findViewById(R.id.tv_tour_update_header_text);

        StringBuilder stringBuilder = new StringBuilder();
        // The string resource serves as a message pattern and receives the formatted update date
        // as its argument.
        stringBuilder.append(MessageFormatWithQuoteEscaping.format(getContext().getString(resource), DateUtilities.toString(updateDate, "dd.MM.yy HH:mm")));

        // A null list skips this section, while an empty list still appends the title line with no
        // entries below it.
        if (removedDiffs != null) {
            stringBuilder.append("\n" + getContext().getString(R.string.tour_place_deleted_fields_title));
            for (EasyCompareDiff diff : removedDiffs) {
                stringBuilder.append("\n - " + translator.translate(diff.xmlAttributeName));
            }
        }

        textView.setText(stringBuilder.toString());
    }

    public void setVisibility(boolean visible) {
        View contentHolder = findViewById(R.id.tv_tour_update_header_content);
        if (visible) {
            contentHolder.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        } else {
            contentHolder.setVisibility(GONE);
            setVisibility(GONE);
        }
    }
}
