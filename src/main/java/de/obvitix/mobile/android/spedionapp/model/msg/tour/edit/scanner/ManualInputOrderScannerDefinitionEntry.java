/*
 * Selection-dialog entry, labelled via_manual_input, whose optional title, text and hint come from
 * XML attributes and are handed to the ManualInputOrderScanner it builds.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner.ManualInputOrderScanner;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;

import org.simpleframework.xml.Attribute;

public class ManualInputOrderScannerDefinitionEntry extends OrderScannerDefinitionEntry {

    /**
     * Simple XML fills these from attributes of the same name; each stays null when its attribute
     * is absent, and null is then passed on unchanged.
     */
    @Attribute(required = false)
    public String title;

    @Attribute(required = false)
    public String text;

    @Attribute(required = false)
    public String hint;

    @Override
    public int getLabelId() {
        return R.string.via_manual_input;
    }

    @Override
    public boolean showInUserSelectionDialog() {
        return true;
    }

    @Override
    public IOrderScanner build(FragmentActivity container, IOnActivityResultForwarder forwarder, IOnWorkflowFinishedForwarder workflowFinishedForwarder, EditText scannerTargetView) {
        // Only the activity and the three strings are used.
        return new ManualInputOrderScanner(container, title, text, hint);
    }
}
