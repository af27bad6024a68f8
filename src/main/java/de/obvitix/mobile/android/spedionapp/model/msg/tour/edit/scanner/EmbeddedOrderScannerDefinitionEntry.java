/*
 * Selection-dialog entry, labelled via_barcode_app_zxing, that builds a scanner placed inside the
 * current activity's own container.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;

public class EmbeddedOrderScannerDefinitionEntry extends OrderScannerDefinitionEntry {

    /**
     * Construction throws IllegalStateException unless the activity implements
     * IActivityWithBarcodeScanningContainer; the forwarders and the target EditText are not used.
     */
    @Override
    public IOrderScanner build(FragmentActivity container, IOnActivityResultForwarder forwarder, IOnWorkflowFinishedForwarder workflowFinishedForwarder, EditText scannerTargetView) {
        return new EmbeddedZXingOrderScanner(container);
    }

    @Override
    public int getLabelId() {
        return R.string.via_barcode_app_zxing;
    }

    @Override
    public boolean showInUserSelectionDialog() {
        return true;
    }
}
