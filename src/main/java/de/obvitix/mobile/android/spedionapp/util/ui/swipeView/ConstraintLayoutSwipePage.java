/*
 * Fills a page of a swipe menu with a grid of two columns and three rows, built from nested
 * LinearLayouts. setValues makes the grid and puts button i at row i / 2, column i % 2. addButton
 * builds each button from icon, label and an optional marker. Each marker registers itself with
 * its button's publisher, so later colour changes reach the page without passing through this
 * class again.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.swipeView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerColor;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerView;

/**
 * One page of a swipe menu: its buttons (up to six) in a grid of two columns and three rows, each
 * with icon, label and, if wanted, a state marker.
 */
public class ConstraintLayoutSwipePage extends ConstraintLayout {

    private static final int COLUMNS = 2;

    private static final int ROWS = 3;

    public ConstraintLayoutSwipePage(Context context) {
        super(context);
    }

    public ConstraintLayoutSwipePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds one more grid on top of any earlier one. Only the first six values are shown,
     * and empty cells are still added so the grid keeps its shape. For example, row 1, column 1
     * gives index 1 * 2 + 1 = 3, the fourth button.
     */
    public void setValues(MenuButtonValuesList values) {
        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < COLUMNS; column++) {
                int index = row * COLUMNS + column;
                FrameLayout cell = new FrameLayout(getContext());
                if (index < values.size()) {
                    addButton(cell, values.get(index));
                }
                // A width of 0 with weight 1 splits each row evenly between the two columns. The
                // rows below use a height of 0 for the same reason.
                rowLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            grid.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // A size of 0 with all four edges tied to the parent makes the grid fill the whole page.
        LayoutParams params = new LayoutParams(0, 0);
        params.topToTop = LayoutParams.PARENT_ID;
        params.bottomToBottom = LayoutParams.PARENT_ID;
        params.startToStart = LayoutParams.PARENT_ID;
        params.endToEnd = LayoutParams.PARENT_ID;
        addView(grid, params);
    }

    private void addButton(FrameLayout cell, MenuButtonValues values) {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(values.onClickListener);
        // The button carries its MenuButtonValues as its tag, so code holding the view can get
        // back to the values it was built from.
        button.setTag(values);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(values.iconResId);
        // The size is given in dp and turned into pixels. At density 2.0, 48 dp gives 96 px.
        int iconSize = (int) (48 * getResources().getDisplayMetrics().density);
        button.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView label = new TextView(getContext());
        label.setText(values.getLabel(getContext()));
        label.setGravity(Gravity.CENTER);
        // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it a
        // second time.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
        button.addView(label);

        cell.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (values.withMarker) {
            MarkerView marker = new MarkerView(getContext());
            // The marker starts hidden and only appears once a publisher sends a colour. Without a
            // publisher it stays hidden.
            marker.setColor(MarkerColor.GONE);
            int markerSize = (int) (16 * getResources().getDisplayMetrics().density);
            // The marker is 16 dp square and sits in the top end corner of the cell, over the
            // button.
            cell.addView(marker, new FrameLayout.LayoutParams(markerSize, markerSize, Gravity.TOP | Gravity.END));
            if (values.markerColorPublisher != null) {
                values.markerColorPublisher.addListener(marker);
            }
        }
    }
}
