/*
 * Selection-dialog entry, labelled via_barcode_app_scandit, that builds a ScanditOrderScanner from
 * the activity and the activity-result forwarder.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.scandit.ScanditOrderScanner;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;

public class ScanditOrderScannerDefinitionEntry extends OrderScannerDefinitionEntry
{

    /**
     * Explicit public no-argument constructor; the class has no fields to set.
     */
    public ScanditOrderScannerDefinitionEntry()
    {
    }


    @Override
    public int getLabelId()
    {
        return R.string.via_barcode_app_scandit;
    }

    @Override
    public boolean showInUserSelectionDialog()
    {
        return true;
    }

    /**
     * The workflow forwarder and the target EditText are ignored.
     */
    @Override
    public IOrderScanner build(FragmentActivity container, IOnActivityResultForwarder forwarder, IOnWorkflowFinishedForwarder workflowFinishedForwarder, EditText scannerTargetView) {
        return new ScanditOrderScanner(container, forwarder);
    }
}
