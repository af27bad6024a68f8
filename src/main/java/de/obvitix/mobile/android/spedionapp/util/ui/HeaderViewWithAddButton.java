/*
 * Adds an add button to the list header, with calls to show or hide it and to attach its click
 * listener.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Liste mit Header inkl. Hinzufügen-Button
 * 
 */
public class HeaderViewWithAddButton extends HeaderView {

	public HeaderViewWithAddButton(Context context) {
		super(context);
	}

	public HeaderViewWithAddButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Looked up by id on each call, so the header layout must contain this button before any of
	 * the methods below run.
	 */
	protected ImageButton getAddButton() {
		return (ImageButton) this.findViewById(R.id.button_add);
	}

	public void setAddButtonVisibility(boolean visible) {
		if (visible) {
			getAddButton().setVisibility(View.VISIBLE);
		} else {
			getAddButton().setVisibility(View.GONE);
		}
	}

	public void setOnAddClickListener(View.OnClickListener listener) {
		getAddButton().setOnClickListener(listener);
	}
}
