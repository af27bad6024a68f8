/*
 * Entry with no label that is never offered in the dialog; its three optional XML attributes
 * configure a WorkflowActionScanner, which receives this entry and the workflow-finished
 * forwarder.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner.WorkflowActionScanner;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * strict = false makes Simple XML skip XML elements and attributes this class does not map,
 * instead of failing.
 */
@Root(strict = false)
public class WorkflowActionScannerDefinitionEntry extends OrderScannerDefinitionEntry {

    @Attribute(required = false)
    public String workflowActionLabel;

    @Attribute(required = false)
    public String requriedWorkflowAttribute;

    @Attribute(required = false)
    public String requriedworkflowAttributeAtributeValue;


    @Override
    public int getLabelId() {
        return 0;
    }

    @Override
    public boolean showInUserSelectionDialog() {
        return false;
    }

    @Override
    public IOrderScanner build(FragmentActivity container, IOnActivityResultForwarder forwarder, IOnWorkflowFinishedForwarder workflowFinishedForwarder, EditText scannerTargetView) {
        // Passing this lets the scanner read the attribute fields; the activity, the result
        // forwarder and the target EditText are unused.
        return new WorkflowActionScanner(this, workflowFinishedForwarder);
    }
}
