/*
 * Read-only screen that lists the inputs recorded for a workflow action. onCreate takes the list
 * of ActionInputResult objects from the launching intent. The base-class hook
 * setWorkflowActionDataWithEditableValues turns each result that has attachments into a header
 * followed by one row per value, through addHeader and addKeyValueText. Nothing is returned to the
 * caller when the screen closes.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInputResult;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.BarcodeScanAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.ui.action.AbstractActionInputViewerActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkflowActionInputViewerActivity extends AbstractActionInputViewerActivity {

    protected ArrayList<ActionInputResult> actionInputResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The results are stored before super.onCreate so they are already in place for whatever
        // the base class does during creation. The extra must hold an ArrayList of
        // ActionInputResult, or the cast fails.
        Serializable s = intent.getSerializableExtra("INTENT_EXTRA_ACTION_RESULTS");
        if (s != null) {
            actionInputResults = (ArrayList<ActionInputResult>) s;

        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setDataBeforeFinish(Intent intent) {
    }

    @Override
    protected void setWorkflowActionDataWithEditableValues() {

        if (actionInputResults != null && actionInputResults.size() > 0) {
            for (ActionInputResult actionInputResult : actionInputResults) {
                LogEx.v("ActionInputResult is " + actionInputResult);


                // Results without attachments are skipped, so no header appears with nothing under
                // it.
                if (actionInputResult.attachments == null || actionInputResult.attachments.attachments.size() == 0) {
                    continue;
                }
                addHeader(getTranslator().translate(actionInputResult.attribute));

                if (actionInputResult.attachments != null && actionInputResult.attachments.attachments.size() > 0) {
                    for (final IAttachment attachment : actionInputResult.attachments.attachments) {
                        // KeyValueAttachment is checked first, so it is shown as plain text even
                        // if it also matches a later type.
                        if (attachment instanceof KeyValueAttachment) {
                            KeyValueAttachment kvAttachment = (KeyValueAttachment) attachment;
                            addKeyValueText(getTranslator().translate(attachment.getName()), kvAttachment.getValue(), null, false);
                        } else if (attachment instanceof IAttachmentWithData) {
                            // Data attachments get a clickable row that opens the attachment when
                            // tapped.
                            addKeyValueText(getString(R.string.attachment), attachment.getName(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    attachment.view(WorkflowActionInputViewerActivity.this, true);
                                }
                            }, false);
                        } else if (attachment instanceof BarcodeScanAttachment) {
                            // A barcode scan can hold several codes, and each one gets its own row
                            // under the same translated name.
                            for (String singleValue : ((BarcodeScanAttachment) attachment).getValue()) {
                                addKeyValueText(getTranslator().translate(attachment.getName()), singleValue, null, false);
                            }
                        } else {
                            // Any other type shows its untranslated name with a fixed
                            // invalid-attachment text.
                            addKeyValueText(attachment.getName(), getString(R.string.workflow_action_input_viewer_invalid_attachment), null, false);
                        }
                    }
                }
            }
        }
    }
}
