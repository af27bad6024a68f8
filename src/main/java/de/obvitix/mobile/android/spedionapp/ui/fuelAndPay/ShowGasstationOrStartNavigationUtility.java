/*
 * Holds one GasStation and an AbstractDataServiceClient and builds dialogs that act on that
 * station. createNavigationConfirmationDialog asks the user to confirm navigation to the station's
 * address. onCreateDialog offers a choice between navigating and showing the station alone on
 * FuelAndPayMapsV2GoogleActivity. Every navigation path ends in startNavigation, which sends a
 * NavigateProcessBundle with the station as destination through activity.process.
 */
package de.obvitix.mobile.android.spedionapp.ui.fuelAndPay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.fueling.GasStation;
import de.obvitix.mobile.android.spedionapp.model.fueling.GasStationResult;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;

import java.io.IOException;
import java.util.ArrayList;

public class ShowGasstationOrStartNavigationUtility
{
	private GasStation gasStation;
	/**
	 * Serves as the dialog context, the source of strings and the receiver of the navigation
	 * bundle.
	 */
	private AbstractDataServiceClient activity;

	public ShowGasstationOrStartNavigationUtility(GasStation gasStation, AbstractDataServiceClient ac)
	{
		this.gasStation = gasStation;
		this.activity = ac;
	}

	/**
	 * Only builds the dialog, and the caller must show it; Start runs startNavigation, while
	 * Cancel just dismisses.
	 */
	public Dialog createNavigationConfirmationDialog()
	{
		AlertDialog.Builder confirmNavigationDialogBuilder = new AlertDialog.Builder(activity);

		// The message is the to_as_word_with_colon text, a line break, then the address built
		// together with the station name.
		confirmNavigationDialogBuilder.setTitle(R.string.btn_start_navigation)
				.setMessage(activity.getString(R.string.to_as_word_with_colon) + "\n" + gasStation.Address.buildAddressStringWithName(gasStation.StationName))

				.setPositiveButton(R.string.lbl_start, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						startNavigation();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// do nothing, the dialog is just dismissed
					}
				});

		AlertDialog alert = confirmNavigationDialogBuilder.create();
		return alert;
	}

	/**
	 * onChoice tells the two items apart by their display strings, looked up again from the same
	 * resources; it ignores the "navi" and "map" data values.
	 */
	public Dialog onCreateDialog()
	{
		SingleChoiceDialog choiceDialog = new SingleChoiceDialog();
		choiceDialog.addItem(activity.getString(R.string.lbl_gas_station_choice_navi), "navi");
		choiceDialog.addItem(activity.getString(R.string.lbl_gas_station_choice_map), "map");

		choiceDialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener()
		{

			@Override
			public void onClick(String string, Object data)
			{
			}

			@Override
			public void onSingleChoiceDialogBackPressed()
			{
			}

			@Override
			public void onChoice(String string, Object data)
			{
				if (string.equals(activity.getString(R.string.lbl_gas_station_choice_navi)))
				{
					startNavigation();
				}
				else if (string.equals(activity.getString(R.string.lbl_gas_station_choice_map)))
				{
					Intent i = new Intent();
					i.setClass(activity, FuelAndPayMapsV2GoogleActivity.class);
					// Wraps the single station in a one-element GasStationResult, so the map's
					// non-empty check passes and the map shows only this station's marker.
					GasStationResult theGasStationResult = new GasStationResult();
					theGasStationResult.GasStations = new ArrayList<GasStation>();
					theGasStationResult.GasStations.add(gasStation);
					try
					{
						i.putExtra(FuelAndPayMapsV2GoogleActivity.EXTRA_GASSTATION_RESULT, theGasStationResult);
					}
					catch (Exception ex)
					{
						// If putExtra fails, the activity still starts but has no extra, so the
						// map shows no station markers.
						LogEx.e(ex);
					}
					activity.startActivity(i);
				}
			}
		});

		return choiceDialog.getDialog(activity, activity.getString(R.string.lbl_gas_station_choice_title), true);
	}

	/**
	 * An IOException from building or sending the bundle is only logged, so the user gets no error
	 * and no navigation.
	 */
	public void startNavigation()
	{
		try
		{
			NavigateProcessBundle npb = new NavigateProcessBundle();
			npb.putDestination(gasStation);
			activity.process(npb.buildBundle());

		}
		catch (IOException e)
		{
			LogEx.e(e);
		}
	}


}
