/*
 * Both constructors call init, which builds a 40dp icon next to a column with a bold name above
 * the number plate. setVehicle then fills the texts and swaps the default truck icon for the one
 * defined for the stored vehicle type. Until setVehicle is called, both texts stay empty.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementVehicle;
import de.obvitix.mobile.android.spedionapp.util.res.RessourcesHelper;

/**
 * Head row of the trailer management: the towing vehicle with the icon of its type, its name and
 * number plate. The content is built in code (layout_include_trailer_management_vehicle_view has
 * no children).
 */
public class TrailerManagementVehicleView extends LinearLayout {

	/**
	 * Created once in init and updated in place by setVehicle.
	 */
	private ImageView icon;
	private TextView name;
	private TextView numberPlate;

	public TrailerManagementVehicleView(Context context) {
		super(context);
		init();
	}

	public TrailerManagementVehicleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = dp(8);
		setPadding(padding, padding, padding, padding);

		icon = new ImageView(getContext());
		// This default stays whenever no defined icon resolves.
		icon.setImageResource(R.drawable.ic_truck);
		addView(icon, new LayoutParams(dp(40), dp(40)));

		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(VERTICAL);
		texts.setPadding(dp(8), 0, 0, 0);
		name = new TextView(getContext());
		name.setTypeface(null, Typeface.BOLD);
		numberPlate = new TextView(getContext());
		texts.addView(name);
		texts.addView(numberPlate);
		// Zero width with weight 1 gives the text column all the width left beside the icon.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
	}

	/**
	 * Converts density-independent pixels to pixels. For example, 8 at density 2.0 gives 16, and
	 * the cast truncates fractions.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setVehicle(Vehicle vehicle) {
		name.setText(vehicle.getName());
		numberPlate.setText(vehicle.getNumberPlate());

		// Wraps the view's context for helpers that take a ContextWrapper.
		ContextWrapper context = new ContextWrapper(getContext());
		// The type comes from the stored vehicle management data, not from the vehicle argument.
		TrailerManagementVehicle definition = TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(context)
				.getVehicle(VehicleManagementData.loadFromPreference(context).getType());
		// The icon is replaced only when one resolves and is never reset, so a later call without
		// an icon keeps the current one.
		if (definition != null && definition.getIconName() != null && RessourcesHelper.getDrawableIdByName(definition.getIconName(), context) != 0) {
			icon.setImageDrawable(RessourcesHelper.getDrawableByName(definition.getIconName(), context));
		}
	}
}
