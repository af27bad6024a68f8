/*
 * Base for scanner choices: each subclass supplies a label string resource, whether the user may
 * pick it in the selection dialog, and a factory for the matching IOrderScanner.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;

public abstract class OrderScannerDefinitionEntry {

    public abstract int getLabelId();

    public abstract boolean showInUserSelectionDialog();

    /**
     * Implementations may ignore any argument they do not need.
     */
    public abstract IOrderScanner build(FragmentActivity container, IOnActivityResultForwarder forwarder, IOnWorkflowFinishedForwarder workflowFinishedForwarder, EditText scannerTargetView);
}
