/*
 * Passes BLE scan results from a scanner to two kinds of listeners. Filtered listeners receive
 * only devices whose address matches an attached trailer's identification MAC, together with that
 * trailer. Unfiltered listeners receive every device. The set of watched trailers is rebuilt from
 * the attached trailers on start and then updated from trailer management bundles. The forwarder
 * stays registered with the scanner only while there is a watched MAC or an unfiltered listener,
 * and trailer change listeners receive the current trailer collection whenever it changes.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLeDeviceListener;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class TrailerBasedBLEListenerForwarder implements IBluetoothLeDeviceListener {
	private final IBluetoothLowEnergyScanner scanner;
	private final ContextWrapper context;
	/**
	 * Mirrors the keys of trailersToListenTo and is kept in step by listenToTrailer and the unload
	 * branch; it makes the per-device address test cheap.
	 */
	private HashSet<String> macAddressToListenTo = new HashSet<String>();
	/**
	 * Maps an identification MAC to its trailer; a later trailer with the same MAC replaces the
	 * earlier one.
	 */
	private HashMap<String, Trailer> trailersToListenTo = new HashMap<String, Trailer>();
	private List<ITrailerBasedBluetoothLeDeviceListener> listenersWithMacFilter = new ArrayList<>(2);

	private List<IBluetoothLeDeviceListener> listenersWithoutMacFilter = new ArrayList<>(2);

	private List<ITrailerWithBLEChangeListener> trailerChangeListeners = new ArrayList<>();
	
	public TrailerBasedBLEListenerForwarder(final IBluetoothLowEnergyScanner scanner, ContextWrapper context) {
		this.scanner = scanner;
		this.context = context;
	}
	

	private void checkIfTrailerAttached(){
		List<Trailer> attachedTrailers = TrailerManagementHelper.getAttachedTrailer(context);
		for (Trailer trailer : attachedTrailers) {
			if (trailer.getBluetoothMacAddressForIdentification() != null) {
				listenToTrailer(trailer);
			}
		}
		// Notifies even when no attached trailer has a MAC, so listeners receive an empty
		// collection after start.
		notifyTrailerChangeListeners();

	}

	private void listenToTrailer(Trailer aTrailer) {
		String macForIdentification = aTrailer.getBluetoothMacAddressForIdentification();
		if (macForIdentification != null) {
			trailersToListenTo.put(macForIdentification, aTrailer);
			macAddressToListenTo.add(macForIdentification);
		}
	}

	private void notifyTrailerChangeListeners() {
		for (ITrailerWithBLEChangeListener listener : trailerChangeListeners) {
			// Passes the map's live values view rather than a copy, so a listener that keeps it
			// sees later changes.
			listener.onBLETrailerListChanged(trailersToListenTo.values());
		}
	}


	private void registerAsBLEListener() {
		// A null scanner is tolerated here and is only logged as not enabled.
		if (this.scanner != null) {
			this.scanner.addBluetoothLeDeviceListener(this);
		}
		if (this.scanner == null || !this.scanner.isEnabled()) {
			LogEx.e("BLE Scanner not enabled");
		}
	}

	private void updateListenerRegistration () {
		// Filtered listeners alone do not keep the registration, because with no watched MAC they
		// could never be called.
		if (macAddressToListenTo.size() == 0 && listenersWithoutMacFilter.size() == 0) {
			if (this.scanner != null) {
				this.scanner.removeBluetoothLeDeviceListener(this);
			}
		} else {
			registerAsBLEListener();
		}
	}

	public void addListenerWithTrailerMacFilter(ITrailerBasedBluetoothLeDeviceListener listener) {
		listenersWithMacFilter.add(listener);
		updateListenerRegistration();
	}

	public void addListenerWithoutFilter(IBluetoothLeDeviceListener listener) {
		listenersWithoutMacFilter.add(listener);
		updateListenerRegistration();
	}

	public void addTrailerChangeListener(ITrailerWithBLEChangeListener listener) {
		trailerChangeListeners.add(listener);
	}

	@Override
	public void onDeviceFound(final BluetoothLeDevice bluetoothLeDevice) {

		// The same address string is the key in both collections, so each filtered listener gets
		// the trailer matched to that device.
		if (macAddressToListenTo.contains(bluetoothLeDevice.getAddress())) {
			for (ITrailerBasedBluetoothLeDeviceListener listener : listenersWithMacFilter) {
				listener.onDeviceFound(bluetoothLeDevice, trailersToListenTo.get(bluetoothLeDevice.getAddress()));
			}
		}
		for (IBluetoothLeDeviceListener listener : listenersWithoutMacFilter) {
			listener.onDeviceFound(bluetoothLeDevice);
		}
	}

    public void onTrailerManagementProcessBundle(TrailerManagementProcessBundle trailerManagementBundle) {
        LogEx.v("TrailerManagementBundle received. unload:"+ trailerManagementBundle.isUnload());
        // A bundle without a trailer is ignored entirely, including the registration update.
        if (trailerManagementBundle.getTrailer() != null){
			String macAddress = trailerManagementBundle.getTrailer().getBluetoothMacAddressForIdentification();
			if (macAddress != null) {
				if (!trailerManagementBundle.isUnload()) {
					listenToTrailer(trailerManagementBundle.getTrailer());
					notifyTrailerChangeListeners();
				} else {
					// The MAC leaves both collections, but listeners are notified only if a
					// trailer was actually mapped to it.
					macAddressToListenTo.remove(macAddress);
					if (trailersToListenTo.remove(macAddress) != null) {
						notifyTrailerChangeListeners();
					}
				}
			}
			// Registration is re-evaluated even when the trailer has no MAC.
			updateListenerRegistration();
        }
    }

	public void removeListener(ITrailerBasedBluetoothLeDeviceListener listener) {
		listenersWithMacFilter.remove(listener);
		updateListenerRegistration();
	}

	public void removeListener(IBluetoothLeDeviceListener listener) {
		listenersWithoutMacFilter.remove(listener);
		updateListenerRegistration();
	}

	public void removeTrailerChangeListener(ITrailerWithBLEChangeListener listener) {
		trailerChangeListeners.remove(listener);
	}

	public void start() {
		// Watched state is cleared before the reload so trailers from an earlier run drop out;
		// registered listeners are kept.
		macAddressToListenTo.clear();
		this.trailersToListenTo.clear();
		checkIfTrailerAttached();
		updateListenerRegistration();
	}

	public interface ITrailerWithBLEChangeListener {
		void onBLETrailerListChanged(Collection<Trailer> trailers);
	}
}
