package de.obvitix.mobile.android.spedionapp.ui.trailer;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A message row of the trailer management list, e.g. about an automatic attachment.
 */
public class TrailerManagementTextView extends AppCompatTextView {

	private static final int PADDING_DP = 8;

	public TrailerManagementTextView(Context context) {
		super(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
	}
}
