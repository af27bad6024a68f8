/*
 * Builds its three children in code in the constructor, in the order plus button, digit, minus
 * button. Both buttons change the digit only through setValue, which keeps the public field and
 * the shown text in step.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Picker for one digit: a "+" button, the digit and a "-" button. Going past 9 or below 0 wraps
 * around.
 */
public class NumberPicker extends LinearLayout {

    /**
     * The digit shown, 0..9.
     */
    public int value;

    private final TextView valueView;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        Button increment = new Button(context);
        increment.setText("+");
        increment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue((value + 1) % 10);
            }
        });
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled
        // a second time.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_extra_large));
        Button decrement = new Button(context);
        decrement.setText("-");
        decrement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds 9 rather than subtracting 1, because in Java (0 - 1) % 10 is -1. This way 0
                // wraps to 9.
                setValue((value + 9) % 10);
            }
        });
        // a finger's width each instead of the button style's 88 dp, so a 5-digit amount fits a phone's dialog
        int buttonWidth = getResources().getDimensionPixelSize(R.dimen.number_picker_button_width);
        for (Button button : new Button[] {increment, decrement}) {
            // TextView's own minimum width and View's minimum width are separate, and the larger
            // one wins when measuring, so both must be lowered.
            button.setMinWidth(buttonWidth);
            button.setMinimumWidth(buttonWidth);
        }
        addView(increment);
        addView(valueView);
        addView(decrement);
        // This call must come after valueView is created, because setValue writes to it.
        setValue(0);
    }

    public void setValue(int value) {
        // The value is not checked here. A caller's 12 is shown as 12, and a "+" press then makes
        // it (12 + 1) % 10 = 3.
        this.value = value;
        valueView.setText(String.valueOf(value));
    }
}
