/*
 * Runs continuous barcode decoding inside the activity's own scanning container. The constructor
 * puts a ZXingBarcodeScannerView and flashlight and exit overlay buttons into that container, then
 * starts continuous decoding with this object as the callback. Each decoded result goes through a
 * BarcodeDuplicateFilter before listeners are notified, so a given code is reported at most once
 * per three-second window. start shows the container and resumes the camera, stop pauses it and
 * hides the container, and pause and resume act on the inner barcode view.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.ResultPoint;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner.AbstractOrderScanner;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

public class EmbeddedZXingOrderScanner extends AbstractOrderScanner implements BarcodeCallback, IEmbeddedOrderScannerConsumingBackPress {

    private BarcodeDuplicateFilter barcodeDuplicateFilter;

    private final ViewGroup barcodeScanningContainer;

    private final ZXingBarcodeScannerView scannerView;

    public EmbeddedZXingOrderScanner(FragmentActivity activity) {
        barcodeDuplicateFilter = new BarcodeDuplicateFilter(3000);
        // Precondition: the activity must supply the container that hosts the scanner.
        if(!(activity instanceof IActivityWithBarcodeScanningContainer))
            throw new IllegalStateException("EmbeddedScanner can only be used in IActivityWithBarcodeScanningContainer");

        scannerView = new ZXingBarcodeScannerView(activity);

        barcodeScanningContainer = ((IActivityWithBarcodeScanningContainer)activity).getBarcodeScanningContainer();
        // Clears any earlier views so the container holds only this instance's scanner and
        // buttons.
        barcodeScanningContainer.removeAllViews();

        barcodeScanningContainer.addView(scannerView);

        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated without attaching so they can be added after the scanner view, which draws them
        // over the preview.
        ImageButton exitButton = (ImageButton)inflater.inflate(R.layout.layout_barcode_scanner_exit_overlay, barcodeScanningContainer, false);

        ImageButton flashlightButton = (ImageButton)inflater.inflate(R.layout.layout_barcode_scanner_flashlight_overlay, barcodeScanningContainer, false);

        flashlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scannerView.toggleTorch();
            }
        });

        barcodeScanningContainer.addView(flashlightButton);
        barcodeScanningContainer.addView(exitButton);

        // IntentIntegrator only builds the settings intent here: no beep, unlocked orientation and
        // an empty prompt.
        IntentIntegrator soBuilder = new IntentIntegrator(activity);
        soBuilder.setBeepEnabled(false);
        soBuilder.setOrientationLocked(false);
        soBuilder.setPrompt("");

        scannerView.initializeFromIntent(soBuilder.createScanIntent());
        scannerView.decodeContinuous(this);
    }


    @Override
    public void barcodeResult(BarcodeResult result) {

        LogEx.v(result.toString());

        // Repeats of the same text within 3000 ms are dropped and not reported to listeners.
        if(barcodeDuplicateFilter.onBarcodeScanned(result.getText()))
            notifyListeners(new OrderScanResult(result.getText()));
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void start() {
        LogEx.v("StartScanning");
        // isShown is false while the container is GONE, so a second start without a stop does not
        // resume the camera again.
        if(!scannerView.isShown()) {

            barcodeScanningContainer.setVisibility(View.VISIBLE);
            scannerView.startScanning();
        }
    }

    @Override
    public void pause() {
        scannerView.getBarcodeView().pause();
    }

    @Override
    public void resume() {

        // Restarts the camera preview and registers the decode callback again after a pause.
        scannerView.getBarcodeView().resume();
        scannerView.decodeContinuous(this);
    }

    @Override
    public void stop() {
        LogEx.v("StopScanning");

        scannerView.stopScanning();
        scannerView.pause();
        barcodeScanningContainer.setVisibility(View.GONE);
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }
}
