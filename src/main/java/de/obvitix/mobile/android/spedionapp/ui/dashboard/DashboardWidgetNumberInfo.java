/*
 * A text view that displays an integer count and always makes itself visible when a number is set.
 * Counts above zero are drawn in the branding accent colour, while zero and negative counts use
 * the theme's normal text colour for the background.
 */
package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

public class DashboardWidgetNumberInfo extends TextView {

    public DashboardWidgetNumberInfo(Context context){
        super(context);
    }

    public DashboardWidgetNumberInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardWidgetNumberInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumber(int number){
        this.setVisibility(View.VISIBLE);

        // String concatenation writes the number as plain decimal text, so -3 becomes "-3", with
        // no grouping or localisation.
        this.setText(number+"");

        if (number > 0) {
            this.setTextColor(CompanyBrandingHelper.getColorAccent(getContext()));
        } else {
            // Resolves the theme attribute to a colour resource first, so the neutral colour
            // follows dark or light mode.
            this.setTextColor(getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.textColorOnBackground)));
        }
    }
}
