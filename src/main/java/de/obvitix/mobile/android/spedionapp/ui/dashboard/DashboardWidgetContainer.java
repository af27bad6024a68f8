/*
 * Layout wrapper that holds one dashboard widget child plus a layout weight. getWidget finds the
 * child by a view ID that defaults to R.id.widget, so a child with another ID needs setWidgetID
 * first.
 */
package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.R;

public class DashboardWidgetContainer extends LinearLayout {
    private int widgetID = R.id.widget;
    /**
     * Defaults to 1; this class only stores it and does not apply it to layout params.
     */
    private float weight = 1;

    public DashboardWidgetContainer(Context context) {
        super(context);
    }

    public DashboardWidgetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardWidgetContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getWeight() {
        return weight;
    }

    public DashboardWidget getWidget() {
        // Searches this view and its descendants and returns null when no view has the ID.
        return findViewById(getWidgetID());
    }

    public int getWidgetID() {
        return widgetID;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setWidgetID(int widgetID) {
        this.widgetID = widgetID;
    }
}
