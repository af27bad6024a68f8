/*
 * Maps a Workflow XML element, with a name and an ordered list of state definitions, and turns
 * those states into WorkflowAction objects. getWorkflowActions starts from the caller's existing
 * actions and walks each state in order. With a pipe-separated whitelist, unlisted states are
 * skipped and their existing not-done actions removed. Listed states, or all states when there is
 * no whitelist, get a new action if their action definition resolves and no action with that label
 * exists. Afterwards the listener receives any whitelisted labels that no state matched.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow;

import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Workflow", strict = false)
public class Workflow {

	@Attribute
	public String name;

	@ElementList(name = "WorkflowStates")
	public List<WorkflowStateDefintion> workflowStates;

	/**
	 * Holds its own copy of the actions, so adding and removing never touches the caller's list;
	 * lookups compare non-null labels for equality.
	 */
	private class WorkflowActionList {
		private ArrayList<WorkflowAction> actions = new ArrayList<WorkflowAction>();

		public WorkflowActionList(final List<WorkflowAction> workflowActions) {
			if (workflowActions != null) {
				actions.addAll(workflowActions);
			}
		}

		public void add(final WorkflowAction workflowAction) {
			actions.add(workflowAction);
		}

		public WorkflowAction getActionWithLabel(final String label) {
			return CollectionHelper.firstOrDefault(actions,
					itemIn -> (itemIn.label != null && itemIn.label
							.equals(label)));
		}

		public ArrayList<WorkflowAction> getActions() {
			return actions;
		}

		public boolean hasActionWithLabel(final String label) {
			return CollectionHelper.IsTrueForAny(actions,
					itemIn -> (itemIn.label != null && itemIn.label
							.equals(label)));
		}

		public void removeAction(final WorkflowAction workflowAction) {
			if (workflowAction != null) {
				actions.remove(workflowAction);
			}
		}

		public void removeActionWithLabel(final String label) {
			removeAction(getActionWithLabel(label));
		}

	}

	public static interface IOnWorkflowInitListener {
		void onWorkflowActionsNotFound(HashSet<String> notFoundActionLabels);
	}

	/**
	 * Reports whitelist labels that never matched a state; for example, whitelist {A,B,C} and
	 * matched {A} report {B,C}, and nothing is reported when the difference is empty.
	 */
	private void checkForNotFoundWorkflowActions(
			IOnWorkflowInitListener onWorkflowInitListener,
			HashSet<String> whiteList, HashSet<String> matchedLabelCollection) {
		if (whiteList != null && matchedLabelCollection != null) {
			HashSet<String> notMatchedLabelCollection = new HashSet<String>(
					whiteList);
			notMatchedLabelCollection.removeAll(matchedLabelCollection);
			if (notMatchedLabelCollection.size() > 0
					&& onWorkflowInitListener != null) {
				onWorkflowInitListener
						.onWorkflowActionsNotFound(notMatchedLabelCollection);
			}
		}
	}

	/**
	 * Splits on a literal pipe, so "A|B" gives {A,B}; null or empty input yields null, which means
	 * no filtering.
	 */
	private HashSet<String> convertActionWhiteList(String whiteList) {
		try {
			if (whiteList != null && whiteList.length() > 0) {
				String[] ss = whiteList.split("\\|");
				if (ss.length > 0) {
					return new HashSet<String>(Arrays.asList(ss));
				}
			}
		} catch (Exception ex) {
			LogEx.e(ex);
		}
		return null;
	}

	public List<WorkflowAction> getWorkflowActions(
			final List<WorkflowAction> workflowActions,
			final WorkflowBuilder workflowBuilder, int startUID,
			String _whiteList, IOnWorkflowInitListener onWorkflowInitListener) {

		WorkflowActionList workflowActionList = new WorkflowActionList(
				workflowActions);

		HashSet<String> whiteList = convertActionWhiteList(_whiteList);
		HashSet<String> matchedLabelCollection = new HashSet<String>();

		// workflowStates must be non-null here, since the loop iterates it directly.
		for (WorkflowStateDefintion workflowStateDefintion : workflowStates) {

			if (whiteList != null) {
				if (!whiteList.contains(workflowStateDefintion.actionLabel)) {

					if (workflowActionList
							.hasActionWithLabel(workflowStateDefintion.actionLabel)) {
						WorkflowAction workflowAction = workflowActionList
								.getActionWithLabel(workflowStateDefintion.actionLabel);
						// Done actions are kept even when their state is no longer whitelisted.
						if (!workflowAction.isDone) {
							workflowActionList.removeAction(workflowAction);
						}
					}
					// The UID counter advances for skipped states too, so UIDs stay tied to state
					// position; with startUID 10, the third state always gets 12.
					startUID++;
					continue;
				} else {
					matchedLabelCollection
							.add(workflowStateDefintion.actionLabel);
				}

			}

			if (workflowStateDefintion.getActionDefintion(workflowBuilder) != null) {

				// An existing action with the same label is kept as is and its UID is not
				// regenerated, which avoids duplicates.
				if (!workflowActionList
						.hasActionWithLabel(workflowStateDefintion.actionLabel)) {

					WorkflowAction newWorkflowAction = new WorkflowAction();

					newWorkflowAction.generateUIDForMessage(startUID);
					newWorkflowAction.setStateDefinition(workflowStateDefintion);
					newWorkflowAction
							.setActionDefintion(workflowStateDefintion
									.getActionDefintion(workflowBuilder));

					workflowActionList.add(newWorkflowAction);
				}


			} else {
				// States flagged as having no action are expected to lack a definition, so only
				// the others are logged.
				if (!workflowStateDefintion.isWithoutWorkflowAction) {
					LogEx.e("Workflow: F\u00fcr den Workflowstate "
							+ workflowStateDefintion.actionLabel
							+ " wurde keine passende WorkflowActionDefinition gefunden!");
				}

			}
			startUID++;
		}

		checkForNotFoundWorkflowActions(onWorkflowInitListener, whiteList,
				matchedLabelCollection);

		// Returns the internal list, which also holds the surviving actions that were passed in.
		return workflowActionList.getActions();
	}

	public boolean hasWorkflowActions() {
		boolean currentWorkflowHasAction = false;
		for (WorkflowStateDefintion state : workflowStates) {
			// Evaluates every state without short-circuiting; true if any state has an action.
			currentWorkflowHasAction |= state.hasWorkflowAction();
		}
		return currentWorkflowHasAction;
	}

}
