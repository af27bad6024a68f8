/*
 * Starts a barcode scan through AttachmentChooser and turns the first text attachment it returns
 * into an OrderScanResult for this scanner's listeners. The scan result comes back as an activity
 * result, so start registers this object with the activity-result forwarder. onActivityResult then
 * passes a matching result back to the chooser, which reports the attachments to the anonymous
 * listener created in start. stop unregisters from the forwarder, so each start is meant to be
 * paired with a stop.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultListener;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.attachment.IAttachmentChosenListener;
import de.obvitix.mobile.android.spedionapp.ui.camera.IntentWithRequestCode;

import java.util.List;

public class CameraOrderScanner extends AbstractOrderScanner implements IOnActivityResultListener {

    private final FragmentActivity activity;

    private final IOnActivityResultForwarder onActivityResultForwarder;
    private final AttachmentChooser attachmentChooser;

    public CameraOrderScanner(FragmentActivity activity, IOnActivityResultForwarder onActivityResultForwarder) {
        this.activity = activity;
        this.onActivityResultForwarder = onActivityResultForwarder;

        // One chooser serves the whole scanner lifetime; start hands it the activity again before
        // each scan.
        this.attachmentChooser = new AttachmentChooser(activity);
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the barcode request code is handled here; returning false tells the forwarder that
        // any other result was not consumed by this scanner.
        if (requestCode == AttachmentChooser.REQUEST_CODE_BARCODE_SCAN) {
            attachmentChooser.analyseActivityResult(requestCode, resultCode, data);
            return true;
        }
        return false;
    }

    @Override
    public void start() {

        // Registering before the scan intent is launched ensures onActivityResult is in place when
        // the scan result returns.
        onActivityResultForwarder.addOnActivityResultListener(this);
        attachmentChooser.setActivity(activity);

        IntentWithRequestCode intentWithRequestCode =
                AttachmentChooser.getBarcodeScanIntentWithHandlingOfAlreadyTakenBarcodes(null, true,
                        activity);

        attachmentChooser.getAttachment(intentWithRequestCode, new IAttachmentChosenListener() {

            @Override
            public void onAttachmentChoosen(List<IAttachment> attachments) {

                // A null or empty list produces no result, extra attachments after the first are
                // ignored, and a non-text first attachment is dropped without notifying anyone.
                if (attachments != null && attachments.size() > 0) {
                    IAttachment attachment = attachments.get(0);

                    if (attachment instanceof TextAttachment) {
                        TextAttachment textAttachment = (TextAttachment) attachment;
                        String value = textAttachment.getText(activity);

                        OrderScanResult result = new OrderScanResult(value);
                        notifyListeners(result);
                    }
                }

            }

            // A cancelled scan sends no notification, so listeners hear nothing rather than an
            // empty result.
            @Override
            public void onAttachmentCanceled(List<IAttachment> attachments) {
            }

            @Override
            public void onPlaceActivtiyBundleUpdate(PlaceActivityBundle placeActivityBundle) {

            }
        });

    }

    @Override
    public void stop() {

        // After this, forwarded activity results no longer reach this scanner, even for a scan
        // started earlier.
        onActivityResultForwarder.removeOnActivityResultListener(this);
    }
}
