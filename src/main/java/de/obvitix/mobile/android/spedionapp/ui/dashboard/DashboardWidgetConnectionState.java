/*
 * Builds three icon-and-text rows stacked vertically in the order vehicle, GPS, server; update
 * refills them from a ConnectionStateBundle on every call.
 */
package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.ConnectionStateBundle;

/**
 * Info view of the dashboard's connection tile: the state of the vehicle (FMS or D8), GPS and
 * server connection, each as icon and text.
 */
public class DashboardWidgetConnectionState extends LinearLayout {

	private final ImageView fmsIcon;
	private final TextView fmsText;
	private final ImageView gpsIcon;
	private final TextView gpsText;
	private final ImageView serverIcon;
	private final TextView serverText;

	public DashboardWidgetConnectionState(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		fmsIcon = new ImageView(context);
		fmsText = new TextView(context);
		addRow(fmsIcon, fmsText);
		gpsIcon = new ImageView(context);
		gpsText = new TextView(context);
		addRow(gpsIcon, gpsText);
		serverIcon = new ImageView(context);
		serverText = new TextView(context);
		addRow(serverIcon, serverText);
	}

	/**
	 * Icon and text share one horizontal row, so the icon's parent is that row; update relies on
	 * this to hide the vehicle row.
	 */
	private void addRow(ImageView icon, TextView text) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(icon);
		row.addView(text);
		addView(row);
	}

	/**
	 * Without a vehicle connection the vehicle row is hidden.
	 */
	public void update(ConnectionStateBundle state) {
		// The bundle's icon lookups take a ContextWrapper, so this view must be created with one,
		// such as an activity, or the cast throws.
		ContextWrapper context = (ContextWrapper) getContext();
		int fmsIconRes = state.getFmsIcon(context);
		((LinearLayout) fmsIcon.getParent()).setVisibility(fmsIconRes != 0 ? VISIBLE : GONE);
		// An icon resource of 0 means no vehicle connection: the row is hidden and its old icon
		// and text are left as they were.
		if (fmsIconRes != 0) {
			fmsIcon.setImageResource(fmsIconRes);
			fmsText.setText(state.getFmsLabel());
		}
		gpsIcon.setImageResource(state.getGpsIcon(context));
		gpsText.setText(state.getGpsLabel());
		serverIcon.setImageResource(state.getServerIcon(context));
		serverText.setText(state.getServerLabel());
	}
}
