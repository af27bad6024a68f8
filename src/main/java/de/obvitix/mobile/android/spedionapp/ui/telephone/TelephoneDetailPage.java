/*
 * Shows a phone number and its name passed in as intent extras, together with a QR code that
 * encodes the number as a tel: URI. The view binding is inflated and set as content before
 * super.onCreate, then the extras are read and displayed.
 */
package de.obvitix.mobile.android.spedionapp.ui.telephone;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.WriterException;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutTelephoneDetailPageBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.barcode.BarcodeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.IOException;
import java.util.List;

/**
 * Klasse zur Darstellung der Telefonbuchdetailseite.
 */
public class TelephoneDetailPage extends AbstractDataServiceClient {
    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_telephone_detail_page_title);
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public void onDataServiceConnected() {
    }

    /**
     * Returns the same layout that onCreate inflates through the view binding.
     */
    protected int getLayout() {
        return R.layout.layout_telephone_detail_page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        var binding = LayoutTelephoneDetailPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        super.onCreate(savedInstanceState);

        String phonenumber = getIntent().getStringExtra(TelephonebookActivity.TELEPHONE_BOOK_DETAIL_PAGE_NUMBER_EXTRA);
        binding.lblPhoneNumber.setText(phonenumber);

        String phonenumberName = getIntent().getStringExtra(TelephonebookActivity.TELEPHONE_BOOK_DETAIL_PAGE_NAME_EXTRA);
        binding.lblPhoneNumberName.setText(phonenumberName);

        // Without a number no QR code is built and the image view stays empty; a failure while
        // encoding is only logged, so the number and name are still shown.
        if (phonenumber != null) {
            try {
                // Example: a number 0301234 becomes the content "tel:0301234".
                Bitmap qrBitmap = BarcodeHelper.createQRCodeBitmap("tel:" + phonenumber);
                binding.imageQrCode.setImageBitmap(qrBitmap);
            } catch (WriterException e) {
                LogEx.e(e);
            } catch (IOException e) {
                LogEx.e(e);
            }
        }
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }
}
