/*
 * Shows a barcode built from a BarcodeGenerationBundle passed in the launching intent. onCreate
 * inflates the view binding and then calls init, which parses the format name, renders the bitmap
 * through BarcodeHelper, and fills in the description and the optional content text. The Done
 * button ends the screen with RESULT_OK. The Companion starts the screen with or without a request
 * code, always putting the bundle under the same extra key. The data-service hooks are stubs that
 * give no data types and no bundle visitors.
 */
package de.obvitix.mobile.android.spedionapp.ui.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BarcodeFormat;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutBarcodeGenerationActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.barcode.BarcodeHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public final class BarcodeGenerationActivity extends AbstractDataServiceClient {

    /**
     * Static holder for the start helpers, reached as BarcodeGenerationActivity.Companion.
     */
    public static final Companion Companion = new Companion();
    private static final String BUNDLE = "BarcodeGenerationBundle";
    private LayoutBarcodeGenerationActivityBinding binding;

    private final void init() {
        BarcodeFormat format;
        BarcodeGenerationBundle bundle = (BarcodeGenerationBundle) getIntent().getParcelableExtra(BUNDLE);
        if (bundle != null) {
            try {
                // valueOf throws for an unknown name or a null name. Screen setup then stops
                // after the done listener is set.
                format = BarcodeFormat.valueOf(bundle.getBarcodeFormat());
            } catch (Exception e) {
                LogEx.e(e);
                binding.tvDescription.setText(MessageFormat.format(getStringWithBranding(R.string.barcode_generation_not_supported_barcode_type), bundle.getBarcodeFormat()));
                binding.bttDone.setOnClickListener(view -> {
                    setResult(RESULT_OK);
                    finish();
                });
                return;
            }
            // QR codes are square, other formats are four times as wide as high
            int cells = isQuadraticBarcode(format) ? 1 : 4;
            // The width is 55% of the shorter window side, e.g. a 1080x1920 window gives 594 px.
            // The second size is then 594 for a QR code, and 148.5, cut to 148, for other formats.
            double barcodeWidthInPx = 0.55d * Math.min(DeviceInfoHelper.getWindowWidthInPixel(this), DeviceInfoHelper.getWindowHeightInPixel(this));
            double cellWidth = barcodeWidthInPx / ((double) cells);
            try {
                binding.ivBarCode.setImageBitmap(BarcodeHelper.createBarcodeBitmap(bundle.getContent(), format, (int) barcodeWidthInPx, (int) cellWidth));
                binding.tvDescription.setText(bundle.getDescription());
                if (bundle.getHideBarcodeText()) {
                    binding.tvBarCode.setVisibility(View.GONE);
                } else {
                    binding.tvBarCode.setText(bundle.getContent());
                    binding.tvBarCode.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                // Rendering errors are caught and shown in the description with the format,
                // content and message; the Done button is still wired below.
                LogEx.e(ex);
                binding.tvDescription.setText(MessageFormat.format(getString(R.string.barcode_generation_error_msg), bundle.getBarcodeFormat(), bundle.getContent(), ex.getMessage()));
            }
            binding.bttDone.setOnClickListener(view -> {
                setResult(RESULT_OK);
                finish();
            });
            return;
        }
        // Without a bundle, only this text is shown and the Done button gets no listener.
        binding.tvDescription.setText("Can't show barcode. Bundle is null.");
    }

    /**
     * Only QR_CODE counts as square; every other format gets the wide sizing.
     */
    private final boolean isQuadraticBarcode(BarcodeFormat format) {
        return format == BarcodeFormat.QR_CODE;
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_barcode);
    }

    /**
     * Asks the data service for no data types; both visitor getters below return null.
     */
    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList<>();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before init, which writes into its views.
        this.binding = LayoutBarcodeGenerationActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    @Override
    public void onDataServiceConnected() {
    }

    public static final class Companion {

        private Companion() {
        }

        public final String getBUNDLE() {
            return BarcodeGenerationActivity.BUNDLE;
        }

        /**
         * Starts the screen without expecting a result.
         */
        public final void start(Context activity, BarcodeGenerationBundle bundle) {
            Intent intent = new Intent();
            intent.setClass(activity, BarcodeGenerationActivity.class);
            intent.putExtra(getBUNDLE(), bundle);
            activity.startActivity(intent);
        }

        /**
         * Starts the screen for a result; RESULT_OK comes back under requestCode when Done is
         * pressed.
         */
        public final void start(Activity activity, BarcodeGenerationBundle bundle, int requestCode) {
            Intent intent = new Intent();
            intent.setClass(activity, BarcodeGenerationActivity.class);
            intent.putExtra(getBUNDLE(), bundle);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
