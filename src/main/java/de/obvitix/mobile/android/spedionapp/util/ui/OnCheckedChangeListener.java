package de.obvitix.mobile.android.spedionapp.util.ui;

import android.view.View;

/**
 * Called when a ToggleImageButton changes its checked state.
 */
public interface OnCheckedChangeListener {

    void onCheckedChanged(View buttonView, boolean isChecked);
}
