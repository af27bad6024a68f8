/*
 * A row in the workflow action list, built from a layout that must contain an ImageView with id
 * checkbox and a TextView with id label. setWorkflowAction fills it from a WorkflowAction. It sets
 * the translated action name as the label, a checked or unchecked box from isDone, and the box's
 * visibility from the action's state.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.workflow;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowStateQualifier;

public class WorkflowListElement extends LinearLayout {

    public WorkflowListElement(Context context) {
        super(context);
    }

    public WorkflowListElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected ImageView getCheckBox() {
        // The view is looked up on each call rather than cached, so it works only after the
        // children exist, e.g. after inflation.
        return (ImageView) findViewById(R.id.checkbox);
    }

    public void setChecked(boolean checked) {
        ImageView checkBox = getCheckBox();
        if (checked) {
            checkBox.setImageResource(R.drawable.ic_check_box_checked_green);
        } else {
            checkBox.setImageResource(R.drawable.ic_check_box_unchecked);
        }
    }

    public void setLabel(String label) {
        ((TextView) findViewById(R.id.label)).setText(label);
    }

    public void setWorkflowAction(WorkflowAction a, int position, int totalCount, ContextWrapper contextWrapper) {
        setLabel(a.getActionDefintion(contextWrapper).getTranslatedActionName(contextWrapper));
        setChecked(a.isDone);
        setWorkflowStateQualifier(a, position, totalCount);
    }

    public void setWorkflowStateQualifier(WorkflowAction a, int position, int totalCount) {
        ImageView checkBox = getCheckBox();
        // The box is shown only when the action's state qualifier is required and
        // isCurrentStateLastPossibleStateForAction holds for this position and count.
        if (a.getStateDefinition().qualifier == WorkflowStateQualifier.required && a.isCurrentStateLastPossibleStateForAction(position, totalCount)) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the box's space, so labels stay aligned across
            // rows.
            checkBox.setVisibility(View.INVISIBLE);
        }
    }
}
