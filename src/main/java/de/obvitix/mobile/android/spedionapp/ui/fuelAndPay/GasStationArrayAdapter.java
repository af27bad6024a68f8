/*
 * Binds each GasStation to a row of layout_fueling_activity_list_item through view binding,
 * keeping the binding as the row view's tag so recycled rows skip inflation. Each row shows name,
 * street and city, a distance in km when one is known, and an unavailable label when isAvailable
 * is false.
 */
package de.obvitix.mobile.android.spedionapp.ui.fuelAndPay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutFuelingActivityListItemBinding;
import de.obvitix.mobile.android.spedionapp.model.fueling.GasStation;
import de.obvitix.mobile.base.utils.round.RoundHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter for a list of gas stations
 * 
 */
public class GasStationArrayAdapter extends ArrayAdapter<GasStation>
{
	/**
	 * "0.#" prints at most one decimal and drops a trailing zero, so 1.0 prints as "1" and 2.5 as
	 * "2.5".
	 */
	private static final DecimalFormat decimalFormatSingleDecimal = new DecimalFormat("0.#");

	public GasStationArrayAdapter(Activity activity, List<GasStation> list)
	{
		super(activity, R.layout.layout_fueling_activity_list_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// reuse views
		if (convertView == null)
		{
			// The cast relies on the adapter having been built with an Activity, which the
			// constructor's signature requires.
			LayoutFuelingActivityListItemBinding listItemBinding = LayoutFuelingActivityListItemBinding.inflate(((Activity) getContext()).getLayoutInflater(), parent, false);

			convertView = listItemBinding.getRoot();
			convertView.setTag(listItemBinding);
		}

		// The tag always holds the binding, because every row this adapter creates is tagged right
		// after inflation.
		LayoutFuelingActivityListItemBinding mViewHolder = (LayoutFuelingActivityListItemBinding) convertView.getTag();

		GasStation gasStation = getItem(position);
		mViewHolder.txtStationName.setText(gasStation.StationName);
		// Address is dereferenced without a check, so each station in the list needs an Address.
		mViewHolder.txtStationStreet.setText(gasStation.Address.getStreetString());
		mViewHolder.txtStationAddress.setText(gasStation.Address.getCityString());

		// distance
		if (gasStation.airDistanceInMeter != null)
		{
			mViewHolder.txtDist.setVisibility(View.VISIBLE);
			// Converts meters to km with one decimal: 1234 m becomes 1.234, rounds to 1.2 and
			// shows as "1.2 km", while 3000 m shows as "3 km".
			mViewHolder.txtDist.setText(decimalFormatSingleDecimal.format(RoundHelper.round(gasStation.airDistanceInMeter.doubleValue() / 1000.0, 1) )+" km");
		}
		else
		{
			mViewHolder.txtDist.setVisibility(View.GONE);
		}

		// Both branches set visibility because rows are recycled; a reused row would otherwise
		// keep the previous station's label.
		if (!gasStation.isAvailable)
		{
			mViewHolder.txtStationUnavailable.setVisibility(View.VISIBLE);
		}
		else
		{
			mViewHolder.txtStationUnavailable.setVisibility(View.GONE);
		}
		return convertView;
	}
}
