/*
 * Reads an order id over NFC through AttachmentChooser. start registers with the activity-result
 * forwarder and builds an ActionInput from the translated title, text and NFC-scan title. It then
 * launches the chooser's NFC intent. The result under REQUEST_CODE_NFC goes back to the chooser
 * through onActivityResult, and the chooser reports the attachments to the anonymous listener. A
 * single KeyValueAttachment's value becomes the result id. Availability depends on
 * DeviceEnvironmentHelper finding an NFC sensor.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultListener;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.attachment.IAttachmentChosenListener;
import de.obvitix.mobile.android.spedionapp.ui.camera.IntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;

import java.util.List;

public class NFCOrderScanner extends AbstractOrderScanner implements IOnActivityResultListener {

    private final FragmentActivity activity;
    private final String title;
    private final String text;
    /**
     * Like title and text, this holds the translated string, or null when no key was given.
     */
    private final String titleNfcScan;

    private final IOnActivityResultForwarder onActivityResultForwarder;
    private final AttachmentChooser attachmentChooser;

    public NFCOrderScanner(final FragmentActivity activity,
            final IOnActivityResultForwarder onActivityResultForwarder, final String title,
            final String text, final String titleNfcScan) {

        final LanguageTranslator translator = new LanguageTranslator(activity);
        this.activity = activity;
        this.onActivityResultForwarder = onActivityResultForwarder;
        this.attachmentChooser = new AttachmentChooser(activity);
        this.title = getTranslatedTextOrNull(translator, title);
        this.text = getTranslatedTextOrNull(translator, text);
        this.titleNfcScan = getTranslatedTextOrNull(translator, titleNfcScan);
    }

    /**
     * Returns null for a null key without calling the translator; any other key is returned
     * translated.
     */
    private String getTranslatedTextOrNull(LanguageTranslator translator, final String key) {
        String result = null;
        if (key != null) {
            result = translator.translate(key);
        }

        return result;
    }

    @Override
    public boolean isAvailableOnDevice() {
        // Unlike the other scanners here, this can return false, on devices the helper reports as
        // lacking NFC.
        return DeviceEnvironmentHelper.hasNFCSensor(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the NFC request code is consumed; any other result is reported as not handled.
        if (requestCode == AttachmentChooser.REQUEST_CODE_NFC) {
            attachmentChooser.analyseActivityResult(requestCode, resultCode, data);
            return true;
        }
        return false;
    }

    @Override
    public void start() {

        // Registered before the intent is launched so that the NFC result can be routed back
        // through onActivityResult.
        onActivityResultForwarder.addOnActivityResultListener(this);
        attachmentChooser.setActivity(activity);

        final ActionInput input = new ActionInput();
        input.title = title;
        input.text = text;
        input.titleNfcScan = titleNfcScan;

        // The ActionInput carries the dialog texts; any of them may be null when no key was
        // supplied.
        IntentWithRequestCode intentWithRequestCode = attachmentChooser.getNfcIntent(input, null);

        attachmentChooser.getAttachment(intentWithRequestCode, new IAttachmentChosenListener() {

            @Override
            public void onAttachmentChoosen(List<IAttachment> attachments) {

                if (attachments == null) {
                    return;
                }
                // Exactly one attachment is required; zero or several produce no result, unlike
                // the camera scanner, which takes the first of many.
                if (attachments.size() == 1) {
                    IAttachment attachment = attachments.get(0);

                    if (attachment instanceof KeyValueAttachment) {
                        KeyValueAttachment keyValueAttachment = (KeyValueAttachment) attachment;
                        // The value is used as the id without further checks.
                        final String value = keyValueAttachment.getValue();

                        OrderScanResult result = new OrderScanResult();
                        result.setId(value);
                        notifyListeners(result);
                    }
                }

            }

            // Cancelling the NFC read notifies no one.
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
        // Stops forwarded activity results from reaching this scanner.
        this.onActivityResultForwarder.removeOnActivityResultListener(this);
    }

}
