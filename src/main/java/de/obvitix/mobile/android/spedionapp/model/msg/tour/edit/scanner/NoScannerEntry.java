/*
 * Selection-dialog entry, labelled via_no_input, that builds a NoScanner from the activity and the
 * activity-result forwarder.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner.NoScanner;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;

public class NoScannerEntry extends OrderScannerDefinitionEntry {

    /**
     * The workflow forwarder and the target EditText passed in are ignored; the NoScanner receives
     * the same two arguments as the camera entry's scanner.
     */
    @Override
    public IOrderScanner build(FragmentActivity container, IOnActivityResultForwarder forwarder, IOnWorkflowFinishedForwarder workflowFinishedForwarder, EditText scannerTargetView) {
        return new NoScanner(container, forwarder);
    }

    @Override
    public int getLabelId() {
        return R.string.via_no_input;
    }

    @Override
    public boolean showInUserSelectionDialog() {
        return true;
    }
}
