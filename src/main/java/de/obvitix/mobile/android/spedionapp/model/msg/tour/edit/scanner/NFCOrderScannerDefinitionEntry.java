/*
 * Selection-dialog entry, labelled via_nfc_input, that reads three optional strings from XML
 * attributes and builds an NFCOrderScanner with them and the activity-result forwarder.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner.NFCOrderScanner;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;

import org.simpleframework.xml.Attribute;

public class NFCOrderScannerDefinitionEntry extends OrderScannerDefinitionEntry {

    /**
     * Private fields are still filled by Simple XML, which sets annotated fields directly; absent
     * attributes leave them null.
     */
    @Attribute( required = false)
    private String title;

    @Attribute(required = false)
    private String text;

    @Attribute(required = false)
    private String titleNfcScan;

    @Override
    public int getLabelId() {
        return R.string.via_nfc_input;
    }

    @Override
    public boolean showInUserSelectionDialog() {
        return true;
    }

    @Override
    public IOrderScanner build(FragmentActivity container, IOnActivityResultForwarder forwarder, IOnWorkflowFinishedForwarder workflowFinishedForwarder, EditText scannerTargetView) {
        // The workflow forwarder and the target EditText are not used.
        return new NFCOrderScanner(container, forwarder, title, text, titleNfcScan);
    }
}
