/*
 * Copies the key-value inputs of a workflow action onto a tour entity as extra attributes.
 * exportWorkflowInputs walks the action's input results. For each result flagged
 * exportKeyValuesToTourEntity, it adds every KeyValueAttachment's name and value to the entity
 * through addAnyAttribute, in list order.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.workflow;

import de.obvitix.mobile.android.spedionapp.model.action.ActionInputResult;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.base.utils.serializer.IAnyAttributes;

import java.util.ArrayList;
import java.util.Iterator;

public final class WorkflowInputExporter {

    public final void exportWorkflowInputs(WorkflowAction workflowAction, IAnyAttributes tourEntity) {
        ArrayList results = workflowAction.actionInputResults;
        // A null result list means nothing is exported, and nothing is thrown.
        if (results != null) {
            Iterator resultIterator = results.iterator();
            while (resultIterator.hasNext()) {
                ActionInputResult actionInputResult = (ActionInputResult) resultIterator.next();
                // Results not flagged for export, or without an attachment container, are skipped
                // entirely.
                if (actionInputResult.exportKeyValuesToTourEntity && actionInputResult.attachments != null) {
                    ArrayList attachments = actionInputResult.attachments.attachments;
                    if (attachments != null) {
                        Iterator attachmentIterator = attachments.iterator();
                        while (attachmentIterator.hasNext()) {
                            IAttachment attachment = (IAttachment) attachmentIterator.next();
                            // Only key-value attachments are exported. Every other attachment type
                            // is ignored.
                            if (attachment instanceof KeyValueAttachment) {
                                KeyValueAttachment keyValueAttachment = (KeyValueAttachment) attachment;
                                tourEntity.addAnyAttribute(keyValueAttachment.getName(), keyValueAttachment.getValue());
                            }
                        }
                    }
                }
            }
        }
    }
}
