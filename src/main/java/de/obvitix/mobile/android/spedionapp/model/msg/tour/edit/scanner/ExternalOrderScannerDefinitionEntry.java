/*
 * Entry with no label resource that is never offered in the user selection dialog; it builds an
 * ExternalOrderScanner that receives the target EditText.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner.ExternalOrderScanner;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;

public class ExternalOrderScannerDefinitionEntry extends OrderScannerDefinitionEntry {





    @Override
    public int getLabelId() {
        return 0;
    }

    @Override
    public boolean showInUserSelectionDialog() {
        return false;
    }

    /**
     * Passes the activity and the target EditText; the activity-result and workflow forwarders are
     * not used.
     */
    @Override
    public IOrderScanner build(FragmentActivity container, IOnActivityResultForwarder forwarder, IOnWorkflowFinishedForwarder workflowFinishedForwarder, EditText scannerTargetView) {
        return new ExternalOrderScanner(container, scannerTargetView);
    }
}
