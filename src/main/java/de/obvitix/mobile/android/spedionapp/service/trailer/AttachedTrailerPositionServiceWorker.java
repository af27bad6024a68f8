/*
 * Keeps a cached GPS position for each trailer whose Bluetooth LE tag is seen, but only while both
 * the separate-position and BLE scanner preferences are on. A TrailerBasedBLEListenerForwarder
 * built around the scanner does the scanning and trailer matching. start() registers this worker
 * with it, and after that two callbacks drive the AttachedObjectsGpsPositionCache. A device
 * reported together with its trailer makes the cache store a position for that trailer. A changed
 * trailer list makes the cache drop entries of detached trailers. Trailer management bundles are
 * only passed through to the forwarder.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.gps.AttachedObjectsGpsPositionCache;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.Collection;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

/**
 * This logic checks for all attached trailers if they are found via
 * bluetooth. In this case the position of the trailer is cached in
 * {@link AttachedObjectsGpsPositionCache}.
 */
public class AttachedTrailerPositionServiceWorker implements IServiceWorker,
		ITrailerBasedBluetoothLeDeviceListener, ITrailerManagementChangeListener,
		TrailerBasedBLEListenerForwarder.ITrailerWithBLEChangeListener {

	/**
	 * Created in the constructor around the given scanner, so every BLE event reaches this worker
	 * only through this forwarder.
	 */
	private final TrailerBasedBLEListenerForwarder trailerBasedBLEListenerForwarder;

	private final AttachedObjectsGpsPositionCache gpsPositionCache;

	protected final ContextWrapper contextWrapper;

	/**
	 * Create a new Service worker for this purpose.
	 * 
	 * @param bluetoothLowEnergyScanner
	 *            bluetoothLowEnergyScanner
	 */
	public AttachedTrailerPositionServiceWorker(final IBluetoothLowEnergyScanner bluetoothLowEnergyScanner,
			final AttachedObjectsGpsPositionCache gpsPositionCache,
			final ContextWrapper contextWrapper) {
		this.trailerBasedBLEListenerForwarder = new TrailerBasedBLEListenerForwarder(bluetoothLowEnergyScanner,
				contextWrapper);
		this.gpsPositionCache = gpsPositionCache;
		this.contextWrapper = contextWrapper;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker#dispose()
	 */
	@Override
	public void dispose() {
		// not necessary
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		// Both preferences must be true; if either is false the worker counts as disabled.
		return PrefsHelper.loadBooleanPref(contextWrapper,
				"USE_SEPARATE_POSITION_FOR_AUTOMATICALLY_ATTACHED_TRAILERS")
				&& PrefsHelper.loadBooleanPref(contextWrapper, "BLUETOOTH_LOW_ENERGY_SCANNER_ENABELD");
	}

	@Override
	public void onBLETrailerListChanged(final Collection<Trailer> allTrailers) {
		// The full current trailer list is passed so the cache can compare its cached trailers
		// against it.
		gpsPositionCache.invalidateDetachedTrailersInCache(allTrailers);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.service.trailer.
	 * ITrailerBasedBluetoothLeDeviceListener
	 * #onDeviceFound(uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice,
	 * de.obvitix.mobile.android.spedionapp.model.data.Trailer)
	 */
	@Override
	public void onDeviceFound(final BluetoothLeDevice bluetoothLeDevice, final Trailer trailer) {

		// The BLE device itself is not used; the matched trailer is all the cache needs to store a
		// position under.
		gpsPositionCache.savePositionForTrailer(trailer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.obvitix.mobile.android.spedionapp.service.trailer.ITrailerManagementChangeListener#onTrailerManagementProcessBundle
	 * (de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle)
	 */
	@Override
	public void onTrailerManagementProcessBundle(final TrailerManagementProcessBundle trailerManagementProcessBundle) {
		// No handling here; the bundle is handed on to the forwarder that this worker relies on
		// for its trailer events.
		trailerBasedBLEListenerForwarder.onTrailerManagementProcessBundle(trailerManagementProcessBundle);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker#start()
	 */
	@Override
	public void start() {
		// Both listeners are registered before the forwarder starts, so both callbacks are in
		// place for its first events.
		trailerBasedBLEListenerForwarder.addListenerWithTrailerMacFilter(this);
		trailerBasedBLEListenerForwarder.addTrailerChangeListener(this);
		trailerBasedBLEListenerForwarder.start();

	}

	@Override
	public void stop() {
		trailerBasedBLEListenerForwarder.removeListener(this);
	}

}
