package de.obvitix.mobile.android.spedionapp.ui.poi.adressResolve;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;
import java.util.Locale;

/**
 * Looks up an address with the Geocoder on a background thread while a progress dialog is shown
 * (as managed dialog of the activity, so the activity must pass its onCreateDialog calls here).
 * The result goes to the listener on the UI thread.
 */
public class AddressResolveProgressDialoge {

	public static final int DIALOG_ID = 4711;

	private static AddressResolveProgressDialoge instance;

	private Activity activity;
	private IOnAddressResolveResultListener listener;

	private AddressResolveProgressDialoge(Activity activity, IOnAddressResolveResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * One instance; the activity and listener of the last call are used.
	 */
	public static synchronized AddressResolveProgressDialoge getInstance(Activity activity, IOnAddressResolveResultListener listener) {
		if (instance == null) {
			instance = new AddressResolveProgressDialoge(activity, listener);
		} else {
			instance.activity = activity;
			instance.listener = listener;
		}
		return instance;
	}

	/**
	 * The progress dialog for DIALOG_ID; null for any other id.
	 */
	public Dialog onCreateDialog(int dialogId) {
		if (dialogId != DIALOG_ID) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.resolving));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * A place with coordinates (its own or geocoded) is reported at once with them; any other is
	 * looked up by its address.
	 */
	public void resolve(final Place place) {
		SerializableLocation location = place.getNormalOrGeocodedLocation();
		if (location == null) {
			resolve(place.getWholeAddressString());
			return;
		}
		Address address = new Address(Locale.getDefault());
		address.setLatitude(location.latitude);
		address.setLongitude(location.longitude);
		address.setAddressLine(0, place.getWholeAddressString());
		listener.onAddressResolved(address);
	}

	public void resolve(final String address) {
		final Activity resolvingActivity = activity;
		final IOnAddressResolveResultListener resultListener = listener;
		if (!resolvingActivity.isFinishing()) {
			resolvingActivity.showDialog(DIALOG_ID);
		}
		new Thread(() -> {
			Address result = null;
			try {
				List<Address> addresses = new Geocoder(resolvingActivity).getFromLocationName(address, 1);
				if (addresses != null && !addresses.isEmpty()) {
					result = addresses.get(0);
				}
			} catch (Exception e) {
				LogEx.e("Address could not be resolved: " + address, e); //$NON-NLS-1$
			}
			final Address resolved = result;
			resolvingActivity.runOnUiThread(() -> {
				try {
					resolvingActivity.removeDialog(DIALOG_ID);
				} catch (Exception e) {
					LogEx.w("Progress dialog could not be removed", e); //$NON-NLS-1$
				}
				if (!resolvingActivity.isFinishing()) {
					resultListener.onAddressResolved(resolved);
				}
			});
		}, "AddressResolve").start();
	}
}
