package de.obvitix.mobile.android.spedionapp.scandit;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IOrderScanListener;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IOrderScanner;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Order scanner on top of the Scandit SDK. Only available in builds that include the SDK
 * (ScanditScannerView.isScanditIncludedInApk); in other builds it reports itself unavailable and
 * the edit manager tells the driver so.
 */
public class ScanditOrderScanner implements IOrderScanner {

	private final FragmentActivity activity;
	private final IOnActivityResultForwarder forwarder;
	private final List<IOrderScanListener> listeners = new ArrayList<IOrderScanListener>();

	public ScanditOrderScanner(FragmentActivity activity, IOnActivityResultForwarder forwarder) {
		this.activity = activity;
		this.forwarder = forwarder;
	}

	@Override
	public void addListener(IOrderScanListener listener) {
		listeners.add(listener);
	}

	@Override
	public boolean isAvailableOnDevice() {
		return ScanditScannerView.isScanditIncludedInApk();
	}

	@Override
	public void removeListener(IOrderScanListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void start() {
		if (!isAvailableOnDevice()) {
			LogEx.w("Scandit SDK not included in this build");
		}
	}

	@Override
	public void stop() {
		listeners.clear();
	}
}
