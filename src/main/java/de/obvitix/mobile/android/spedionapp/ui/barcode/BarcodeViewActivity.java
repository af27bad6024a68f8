/*
 * Shows one barcode string and can start a new scan whose result replaces it.
 * createBarcodeViewIntent fills the launching intent from an ActionInput: the value goes under
 * "SCAN_RESULT", and the value of an optional "BarcodeFormat" key-value attachment goes under
 * "SCAN_RESULT_FORMAT". It also sets request code 5576 and chooses this class or the variant
 * without a back button. onActivityResult makes the scan result intent the activity's own intent,
 * so OK and back hand that latest intent to the caller.
 */
package de.obvitix.mobile.android.spedionapp.ui.barcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutBarcodeViewActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.camera.IntentWithRequestCode;
import de.obvitix.mobile.android.spedionapp.util.barcode.BarcodeHelper;
import de.obvitix.mobile.android.spedionapp.util.barcode.IntentIntegrator;
import de.obvitix.mobile.android.spedionapp.util.barcode.IntentResult;

import java.util.List;

/**
 *
 *         <code>BarcodeViewActivity</code> displays a barcode.
 */
public class BarcodeViewActivity extends AbstractDataServiceClient {

    /**
     * constant specifies the barcodeformat of an {@link KeyValueAttachment}
     */
    public static final String ATTACHMENT_BARCODE_FORMAT = "BarcodeFormat";

    private String barcode;

    private LayoutBarcodeViewActivityBinding binding;

    /**
     * Creates an Barcode Intent
     *
     * @param input the {@link ActionInput} that contains the pushed barcode
     * @param context
     * @return an Intent to view an barcode
     */
    public static IntentWithRequestCode createBarcodeViewIntent(IntentWithRequestCode intent, ActionInput input, Context context, boolean showOkButton) {
        String barcodeValue = input.getValue();
        intent.setRequestCode(5576);
        intent.putExtra("SCAN_RESULT", barcodeValue);
        List<IAttachment> attachments = input.attachments;
        // Only the first KeyValueAttachment named "BarcodeFormat" is used; break stops the search.
        if (attachments != null && !attachments.isEmpty()) {
            for (IAttachment attachment : input.attachments) {
                if (attachment instanceof KeyValueAttachment && ATTACHMENT_BARCODE_FORMAT.equals(attachment.getName())) {
                    KeyValueAttachment barcodeAttachment = (KeyValueAttachment) attachment;
                    intent.putExtra("SCAN_RESULT_FORMAT", barcodeAttachment.getValue());
                    break;
                }
            }
        }
        // If showOkButton is false, the variant without a back button is launched.
        Class<?> displayClass = BarcodeViewActivityWithoutBackButton.class;

        if (showOkButton) {
            displayClass = BarcodeViewActivity.class;
        }
        intent.setClass(context, displayClass);
        return intent;
    }

    public static IntentWithRequestCode getBarcodeScanIntent(Context context) {
        return AttachmentChooser.getBarcodeScanIntent(context);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_barcode);
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Accepts results for either scan request code, and only with RESULT_OK. A cancelled scan
        // goes to super and leaves the shown barcode unchanged.
        if ((requestCode == BarcodeScanListActivity.BAR_CODE_SCAN_ACTIVITY_RESULT || requestCode == AttachmentChooser.REQUEST_CODE_BARCODE_SCAN) && resultCode == RESULT_OK) {
            IntentResult barcodeResult = IntentIntegrator.getBarcodeScanResult(resultIntent);

            // After this, onOkClick and onBackClick return the scan result intent instead of the
            // original launching intent.
            setIntent(resultIntent);
            barcode = barcodeResult.getContents();
            showBarcode();
        } else {
            super.onActivityResult(requestCode, resultCode, resultIntent);
        }
    }

    /**
     * Returns the current intent with RESULT_CANCELED.
     */
    public void onBackClick(View view) {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LayoutBarcodeViewActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnBarcodeViewScan.setOnClickListener(this::onScanNewClick);

        if (getIntent() != null) {
            // BarcodeHelper reads the barcode text from the launching intent.
            barcode = BarcodeHelper.getBarcodeText(getIntent());
            showBarcode();
        }
    }

    @Override
    public void onDataServiceConnected() {
        //nothing to do
    }

    public void onOkClick(View view) {
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public void onScanNewClick(View view) {
        IntentWithRequestCode intent = getBarcodeScanIntent(this);
        // Uses the request code carried by the chooser's intent, which onActivityResult checks
        // against AttachmentChooser.REQUEST_CODE_BARCODE_SCAN.
        startActivityForResult(intent, intent.getRequestCode());
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    private void showBarcode() {
        final TextView barcodeView = findViewById(R.id.tv_barcode);
        barcodeView.setText(barcode);
    }
}
