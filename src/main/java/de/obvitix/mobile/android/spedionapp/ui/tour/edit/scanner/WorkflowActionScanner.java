/*
 * Turns completion of a chosen workflow action into an OrderScanResult whose scan fields are the
 * action's key-value attachments. start subscribes to the workflow-finished forwarder under a name
 * built from the config. onWorkflowInputFinished filters on the action name and on an optional
 * required attribute and value before notifying listeners. stop unsubscribes.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.WorkflowActionScannerDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedListener;

/**
 * This scanner picks the value from the keyvalues from the executed workflow and generate an
 * OrderScanResult
 */
public class WorkflowActionScanner extends AbstractOrderScanner
        implements IOnWorkflowFinishedListener {

    private WorkflowActionScannerDefinitionEntry config;
    private IOnWorkflowFinishedForwarder onWorkflowFinishedForwarder;

    public WorkflowActionScanner(WorkflowActionScannerDefinitionEntry config,
            IOnWorkflowFinishedForwarder onWorkflowFinishedForwarder) {

        this.onWorkflowFinishedForwarder = onWorkflowFinishedForwarder;
        this.config = config;
    }

    @Override
    public String getListenerName() {
        // The name depends only on the config's hash, so two scanners whose configs have equal
        // hashes share a name and replace each other's registration in start.
        return "WorkflowActionScanner_" + config.hashCode();
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onWorkflowInputFinished(WorkflowAction action, ActionDefinition actionDefinition) {

        // Both names must be non-null and equal; any other finished action is ignored.
        if (actionDefinition.getDefaultActionName() != null && config.workflowActionLabel != null
                && actionDefinition.getDefaultActionName().equals(config.workflowActionLabel)) {

            OrderScanResult orderScanResult = new OrderScanResult();
            // The id is explicitly null; the data travels in the scan fields.
            orderScanResult.setId(null);
            orderScanResult.setScanFields(action.getAllKeyValueAttachments());

            // For a required attribute "X" with value "1", fields {X=1} pass while {X=2} or no X
            // return silently; with no required value set, the key's presence is enough.
            if (config.requriedWorkflowAttribute != null) {
                if (orderScanResult.getScanFields() != null
                        && orderScanResult.getScanFields()
                        .containsKey(config.requriedWorkflowAttribute)) {
                    if (config.requriedworkflowAttributeAtributeValue != null) {

                        String requiredAttributeValue = orderScanResult.getScanFields()
                                .get(config.requriedWorkflowAttribute);

                        if (requiredAttributeValue == null || !requiredAttributeValue
                                .equals(config.requriedworkflowAttributeAtributeValue)) {
                            return;
                        }
                    }
                } else {
                    return;
                }
            }

            notifyListeners(orderScanResult);
        }

    }

    @Override
    public void start() {
        if (onWorkflowFinishedForwarder != null) {
            // Removing any listener with the same name first keeps repeated starts from
            // registering twice.
            onWorkflowFinishedForwarder.removeOnWorkflowFinishedListener(getListenerName());
            onWorkflowFinishedForwarder.addOnWorkflowFinishedListener(this);
        }
    }

    @Override
    public void stop() {
        if (onWorkflowFinishedForwarder != null) {
            // Removal here is by instance, while start removes by name.
            onWorkflowFinishedForwarder.removeOnWorkflowFinishedListener(this);
        }
    }
}
