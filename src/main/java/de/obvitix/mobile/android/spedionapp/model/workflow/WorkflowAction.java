/*
 * Holds one workflow step for a tour, place or order as an XML-mapped message, carrying its label,
 * form, optional IDs and states, and the input results collected for it. Its applicability comes
 * from the attached WorkflowStateDefintion: an inclusive start/end state range, a qualifier and an
 * optional filter. Most checks dereference stateDefinition, so setStateDefinition must be called
 * before them. The filter outcome is cached by runWorkflowFilter and read by
 * isAllowedByWorkflowFilter, so that call must come before the state checks whenever a filter is
 * present. The action definition is looked up by stored name through the WorkflowBuilder
 * singleton.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionInputResult;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.workflow.filter.WorkflowStateDefinitionFilter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "WorkflowAction", strict = false)
public class WorkflowAction extends AbstractMessage {

	private static final long serialVersionUID = 6667708012648710126L;

	@Attribute
	public String label;

	@Attribute(name = "FORM")
	public int form;

	@Attribute(required = false)
	public Long tourID;

	@Attribute(required = false)
	public Integer placeID;

	@Attribute(required = false)
	public Integer orderID;

	@Attribute(required = false)
	public Integer tourState;

	@Attribute(required = false)
	public Integer placeState;

	@Attribute(required = false)
	public Integer orderState;

	private String orderDesc;

	/**
	 * Set only by setActionDefintion, and used as the key in getActionDefintion.
	 */
	private String workflowActionDefinitionName;

	public boolean isAlreadySent = false;

	private boolean isPackagingManagementWorkflow = false;

	/**
	 * Read by hasWorkflowFilter, isActiveInCurrentState, isCurrentStateLastPossibleStateForAction
	 * and isOptionalAction.
	 */
	private WorkflowStateDefintion stateDefinition;

	@ElementList(inline = true)
	public ArrayList<ActionInputResult> actionInputResults;

	/**
	 * Cached filter result, false until runWorkflowFilter sets it, and consulted only when a valid
	 * filter exists.
	 */
	private boolean isAllowedByWorkflowFilter = false;

	public boolean isDone;

	@Override
	public void deleteAttachments(ContextWrapper cw) {
		// Besides the message's own attachments, removes those of every collected input result.
		super.deleteAttachments(cw);

		LogEx.v("Delete Workflow Attachments");

		if (actionInputResults != null) {
			for (ActionInputResult inputResult : actionInputResults) {
				inputResult.attachments.deleteAttachments(cw);
			}
		}
	}

	/**
	 * Returns null, after logging it, when no definition matches the stored name, for example
	 * before setActionDefintion was called.
	 */
	public WorkflowActionDefinition getActionDefintion(ContextWrapper cw) {
		WorkflowActionDefinition workflowActionDefinition = WorkflowBuilder
				.getInstance(cw).getWorkflowActionDefintionByName(
						workflowActionDefinitionName);
		if (workflowActionDefinition == null) {
			LogEx.e("Workflow Defintion couldn't be loaded : "
					+ workflowActionDefinitionName);
		}
		return workflowActionDefinition;
	}

	/**
	 * Merges key-value attachments from all input results by name; a later result overwrites an
	 * earlier one with the same name, and other attachment types are ignored.
	 */
	public HashMap<String, String> getAllKeyValueAttachments() {
		HashMap<String, String> all = new HashMap<String, String>();
		if (actionInputResults != null) {
			for (ActionInputResult inputResult : actionInputResults) {

				if (inputResult.attachments != null
						&& inputResult.attachments.attachments != null) {
					for (IAttachment attachment : inputResult.attachments.attachments) {
						if (attachment instanceof KeyValueAttachment) {
							all.put(
									attachment.getName(),
									((KeyValueAttachment) attachment).getValue());
						}
					}
				}

			}
		}

		return all;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public WorkflowStateDefintion getStateDefinition() {
		return stateDefinition;
	}

	public boolean hasWorkflowFilter() {
		WorkflowStateDefinitionFilter workflowStateDefinitionFilter = stateDefinition.workflowStateDefinitionFilter;
		// A filter counts only when it is present and reports itself valid.
		return workflowStateDefinitionFilter != null
				&& workflowStateDefinitionFilter.isValid();
	}

	public boolean isActiveInCurrentState(int placeState) {
		// Both bounds are inclusive; with start 2 and end 4, states 2, 3 and 4 are active if the
		// filter allows.
		return placeState >= stateDefinition.startState
				&& placeState <= stateDefinition.endState
				&& isAllowedByWorkflowFilter();
	}

	public boolean isAllowedByWorkflowFilter() {
		return !hasWorkflowFilter() || isAllowedByWorkflowFilter;
	}

	public boolean isCurrentStateLastPossibleStateForAction(int currentState,
			int newState) {
		// True when a transition leaves the range, i.e. currentState ≤ end < newState; with end 4,
		// 3→5 is true while 5→6 and 2→3 are false.
		return (stateDefinition.endState < newState)
				&& stateDefinition.endState >= currentState
				&& isAllowedByWorkflowFilter();
	}

	public boolean isOptionalAction() {
		return stateDefinition.qualifier == WorkflowStateQualifier.optional;
	}

	public boolean isPackagingManagementWorkflow() {
		return isPackagingManagementWorkflow;
	}

	public void runWorkflowFilter(
			IValueByXmlAttributeNameSelector driverXmlElementSelector,
			List<? extends IValueByXmlAttributeNameSelector> filterableTourXmlElementSelectors,
			ContextWrapper cw, TourMessage currentTour, Place currentPlace) {
		// Without a state definition or filter, the previous cached result is kept.
		if (stateDefinition != null
				&& stateDefinition.workflowStateDefinitionFilter != null) {
			isAllowedByWorkflowFilter = stateDefinition.workflowStateDefinitionFilter
					.isAllowed(driverXmlElementSelector,
							filterableTourXmlElementSelectors, cw,
							currentTour, currentPlace);
		}
	}

	public void setActionDefintion(WorkflowActionDefinition actionDefinition) {
		// Label and definition name both take the definition's default action name, so label
		// lookups and getActionDefintion refer to the same definition.
		workflowActionDefinitionName = actionDefinition
				.getDefaultActionName();
		label = actionDefinition.getDefaultActionName();
		form = actionDefinition.form;
	}

	public void setIsPackagingManagementWorkflow(
			boolean isPackagingManagementWorkflow) {
		this.isPackagingManagementWorkflow = isPackagingManagementWorkflow;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public void setStateDefinition(final WorkflowStateDefintion stateDefinition) {
		this.stateDefinition = stateDefinition;
	}

	@Override
	public String toString() {
		// Also works before a state definition is attached, printing a null qualifier.
		if (getStateDefinition() == null) {
			return "WorkflowAction(name=" + label + ";qualifier=null ;form="
					+ form + ";isDone=" + isDone + ";HashCode=" + hashCode()
					+ ")";
		} else {
			return "WorkflowAction(name="
					+ label
					+ ";qualifier="
					+ getStateDefinition().qualifier
					+ ";form="
					+ form + ";isDone=" + isDone + ";HashCode=" + hashCode()
					+ ")";
		}
	}
}
