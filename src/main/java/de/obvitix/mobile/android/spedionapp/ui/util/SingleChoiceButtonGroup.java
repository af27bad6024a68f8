/*
 * Makes a set of toggle buttons behave as one choice. The group is every button's click listener;
 * on a click it unchecks all other buttons and reports the clicked button's index in list order.
 */
package de.obvitix.mobile.android.spedionapp.ui.util;

import android.view.View;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.List;

public class SingleChoiceButtonGroup implements View.OnClickListener {
	private final List<ToggleButton> buttons;
	private ICheckedChangeListener checkedChangeListener;

	/**
	 * Arrays.asList wraps the array as a fixed-size list backed by it.
	 */
	public SingleChoiceButtonGroup(ToggleButton... buttons) {
		this(Arrays.asList(buttons));
	}

	public SingleChoiceButtonGroup(List<ToggleButton> buttons) {
		this.buttons = buttons;
		for (ToggleButton b: buttons)
			b.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int position = 0;
		for(ToggleButton button: buttons) {
			if (view.equals(button)) {
				if (checkedChangeListener != null) {
					checkedChangeListener.onSelectionChanged(position);
					button.setChecked(true);
				}
			} else {
				button.setChecked(false);
			}
			position++;
		}
	}

	public void setCheckedChangeListener(ICheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	public interface ICheckedChangeListener {
		void onSelectionChanged(int position);
	}
}
