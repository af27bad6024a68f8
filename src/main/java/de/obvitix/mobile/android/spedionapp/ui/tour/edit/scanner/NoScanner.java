/*
 * Sends listeners an empty OrderScanResult as soon as start is called, without reading any input,
 * and ignores both constructor arguments.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;

public class NoScanner extends AbstractOrderScanner {

    public NoScanner(FragmentActivity activity, IOnActivityResultForwarder forwarder) {
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void start() {
        // No id or fields are set on this result.
        OrderScanResult result = new OrderScanResult();
        notifyListeners(result);
    }

    @Override
    public void stop() {
        // nothing to do
    }

}
