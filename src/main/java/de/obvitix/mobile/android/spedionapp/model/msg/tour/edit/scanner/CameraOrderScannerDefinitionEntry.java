/*
 * Scanner choice that is offered in the user selection dialog under the via_barcode_app label and
 * builds a CameraOrderScanner.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner.CameraOrderScanner;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;

public class CameraOrderScannerDefinitionEntry extends OrderScannerDefinitionEntry {



    @Override
    public int getLabelId() {
        return R.string.via_barcode_app;
    }

    @Override
    public boolean showInUserSelectionDialog() {
        return true;
    }

    /**
     * Only the activity and the activity-result forwarder are passed on; the workflow forwarder
     * and the target EditText are ignored.
     */
    @Override
    public IOrderScanner build(FragmentActivity container, IOnActivityResultForwarder forwarder, IOnWorkflowFinishedForwarder workflowFinishedForwarder, EditText scannerTargetView) {
        return new CameraOrderScanner(container, forwarder);
    }
}
