/*
 * Builds an alert dialog whose body is a grid of tappable color circles. createView splits the
 * given colors into rows of at most four, builds one horizontal row layout per group inside a
 * vertical outer layout, and installs that with setView, so it must run before the dialog is
 * created from this builder. Tapping a circle hands its color to the supplied listener.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.photoeditor.BrushColor;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorPickerDialogBuilder extends AlertDialog.Builder {

    private final Context context;

    public ColorPickerDialogBuilder(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public void createView(BrushColor[] items, BrushColor.OnColorChangedListener onClickListener) {
        // Copies the array into a list; an empty array yields no rows and an empty outer layout.
        ArrayList<BrushColor> colors = new ArrayList(Arrays.asList(items));
        ArrayList<ArrayList<BrushColor>> rows = new ArrayList<>();

        // split the colors into rows of at most four
        for (BrushColor color : colors) {
            // A new row starts on the first color and whenever the last row already holds four, so
            // ten colors become rows of 4, 4 and 2.
            if (rows.size() == 0) {
                rows.add(new ArrayList<>());
            }
            ArrayList<BrushColor> currentRow = rows.get(rows.size() - 1);
            if (currentRow.size() < 4) {
                currentRow.add(color);
            } else {
                rows.add(new ArrayList<>());
                rows.get(rows.size() - 1).add(color);
            }

        }

        LinearLayout outerLayout = new LinearLayout(context);
        outerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        outerLayout.setOrientation(LinearLayout.VERTICAL);

        // These padding values are in pixels, not density-independent units.
        outerLayout.setPadding(10, 10, 10, 10);


        for (ArrayList<BrushColor> row : rows) {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.HORIZONTAL);

            // Bordered Image view with Filled Circle
            for (BrushColor color : row) {
                RelativeLayout imageFrameLayout = new RelativeLayout(context);
                imageFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int padding = 4;
                imageFrameLayout.setPadding(padding, padding, padding, padding);
                // Each cell is 85 dp converted to pixels for the screen density, so about 255
                // pixels at a density of 3.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, context.getResources().getDisplayMetrics());
                // Replaces the wrap-content params set just above with a fixed square.
                imageFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                // Both images share these params, so they overlap in the same square inside the
                // cell.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
                layoutParams.alignWithParent = true;

                ImageView imageViewBorder = new ImageView(context);
                imageViewBorder.setImageResource(R.drawable.circle);
                imageViewBorder.setLayoutParams(layoutParams);
                imageViewBorder.setImageTintList(ColorStateList.valueOf(DarkModeHelper.getColorFromAttribute(context, R.attr.contrastToBackgroundPrimaryColor)));

                ImageView imageViewFilled = new ImageView(context);
                imageViewFilled.setLayoutParams(layoutParams);
                // The inner padding insets the filled circle so the border circle stays visible
                // around it.
                imageViewFilled.setPadding(padding, padding, padding, padding);
                imageViewFilled.setImageResource(R.drawable.circle_filled);
                imageViewFilled.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, color.getColor())));

                // Order matters: the border is added first and the filled circle is drawn on top
                // of it.
                imageFrameLayout.addView(imageViewBorder);
                imageFrameLayout.addView(imageViewFilled);
                imageFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each cell's listener captures its own color, so the callback receives
                        // exactly the color that was tapped.
                        onClickListener.onColorChanged(color);
                    }
                });


                layout.addView(imageFrameLayout);
            }
            outerLayout.addView(layout);
        }

        setView(outerLayout);
    }
}
