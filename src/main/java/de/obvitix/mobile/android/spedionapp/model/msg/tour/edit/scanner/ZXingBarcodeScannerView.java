/*
 * ZXing DecoratedBarcodeView that registers itself as its own torch listener so toggleTorch can
 * switch the flashlight; startScanning and stopScanning map to resume and pause.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.content.Context;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ZXingBarcodeScannerView extends DecoratedBarcodeView implements DecoratedBarcodeView.TorchListener {

    public void init()
    {

    }

    /**
     * Mirrors the torch state reported by the onTorchOn and onTorchOff callbacks, starting off.
     */
    private boolean toggleState = false;

    public ZXingBarcodeScannerView(Context context) {
        super(context);
        this.setTorchListener(this);
    }


    public void startScanning()
    {
        resume();
    }

    public void stopScanning()
    {
        pause();
    }

    @Override
    public void onTorchOff() {
        toggleState = false;
    }

    @Override
    public void onTorchOn() {
        toggleState = true;
    }

    public void toggleTorch()
    {
        // Uses the last reported state, so a toggle before the callback arrives repeats the same
        // request.
        if(!toggleState)
            setTorchOn();
        else
            setTorchOff();
    }

}
