/*
 * Base activity that puts a workflow section into a merged list and drives each workflow action
 * from start to send. initWorkflowList must run first: it creates the header with its add button,
 * the workflow list adapter and the warning adapter, and setOrUpdateWorkflowData then fills them
 * from the workflow actions the subclass supplies for the current state. A list click or the add
 * button starts an action through the shared ActionChooser. Its callback,
 * onActionDefinitionChosen, marks the action done in onWorkflowInputFinished, which may send it at
 * once, change state or just save. beforeStateUpdate sends done but unsent actions at the last
 * state transition where they are still allowed.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.workflow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.ActionFunction;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInputResult;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourEventMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelectorParameters;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.workflow.Workflow;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowStateQualifier;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.ui.action.IOnActionChosenOrAbortedHandler;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.adapter.SwitchableViewAdapter;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderViewWithAddButton;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public abstract class AbstractWorkflowDataServiceClient extends AbstractActionDataServiceClient implements
		IOnWorkflowFinishedForwarder, IOnActionChosenOrAbortedHandler {

	private static final long serialVersionUID = -4275411059582719345L;

	/**
	 * Item keys for the single-choice dialog shown when a done workflow action is clicked;
	 * onChoice compares the chosen item against them.
	 */
	private static final String ACTION_NEW = "ACTION_NEW";
	private static final String ACTION_DELETE = "ACTION_DELETE";
	private static final String ACTION_SHOW = "ACTION_SHOW";

	// Workflow:
	// Represents the simpleadapter wich is responsable for the workflow list
	private SimpleAdapter workflowListAdapter = null;
	// Represents a swichable view adapter witch wraps the title view of the
	// workflowlist
	private SwitchableViewAdapter workflowTitleAdapter = null;
	// Represents a swichable view adapter witch wraps the warning view of the
	// workflowlist
	private SwitchableViewAdapter warningAdapter = null;
	// Represents the textview for the warning of the workflowlist
	private TextView warningTextView = null;
	// tha data list for this list
	private final List<HashMap<String, Object>> workflowList = new ArrayList<HashMap<String, Object>>();
	// die optionalen Aktionen, die über den Hinzufügen-Button gestartet werden können
	private final ActionFunction optinalActionFunction = new ActionFunction();

	protected abstract String getWorkFlowName();

	protected abstract Workflow getWorkflow();

	protected abstract List<WorkflowAction> getWorkFlowActions();

	protected abstract List<WorkflowAction> getChildWorkFlowActions();

	protected abstract int getCurrentState();

	protected abstract int getNextState();

	protected abstract LanguageTranslator getTranslator();

	protected abstract IValueByXmlAttributeNameSelector getTourAttributeSelector();

	// ist notwendig damit im Callback workflow action filter durch getTour hier
	// gefüllt werden können
	protected abstract TourMessage getTour();

	protected abstract Place getPlace();

	protected abstract List<? extends IValueByXmlAttributeNameSelector> getChildTourAttributeSelectors();

	/**
	 * Set while setOrUpdateWorkflowData rebuilds the list, true if any workflow action there
	 * carries a workflow filter.
	 */
	private boolean hasWorkflowWithFilter = false;
	/**
	 * Lazily loaded copy of the preference; null means it has not been read yet.
	 */
	private Boolean isTourProcessingWhileDrivingAllowed = null;

	/**
	 * Listeners are called in registration order from notifiyWorkflowFinishedListeners after an
	 * action's input is finished.
	 */
	private List<IOnWorkflowFinishedListener> onWorkflowFinishedListeners = new ArrayList<IOnWorkflowFinishedListener>();

	/**
	 * kann z.B.: genutzt werden um eine Workflow Aktion vor dem Sendevorgang zu erweitern
	 */
	public abstract void addAdditionalInfosToWorkflowActionBeforeSend(WorkflowAction workflowAction);

	public boolean hasWorkflowWithFilter() {
		return hasWorkflowWithFilter;
	}

	public boolean hasWorkflowActions() {
		return getWorkflow().hasWorkflowActions();
	}

	/**
	 * The contains check keeps a listener from being registered twice, so it is not notified twice
	 * per finished action.
	 */
	public void addOnWorkflowFinishedListener(IOnWorkflowFinishedListener listener) {
		if (!onWorkflowFinishedListeners.contains(listener)) {
			onWorkflowFinishedListeners.add(listener);
		}
	}

	public void removeOnWorkflowFinishedListener(IOnWorkflowFinishedListener listener) {
		if (onWorkflowFinishedListeners.contains(listener)) {
			onWorkflowFinishedListeners.remove(listener);
		}
	}

	/**
	 * Removes every listener whose name matches, not just the first. The explicit iterator's
	 * remove avoids a ConcurrentModificationException while looping; listeners without a name are
	 * never removed here.
	 */
	public void removeOnWorkflowFinishedListener(String listenerName) {
		Iterator<IOnWorkflowFinishedListener> iter = onWorkflowFinishedListeners.listIterator();
		while (iter.hasNext()) {
			IOnWorkflowFinishedListener onWorkflowFinishedListener = iter.next();
			if (onWorkflowFinishedListener.getListenerName() != null
					&& onWorkflowFinishedListener.getListenerName().equals(listenerName)) {
				iter.remove();
			}
		}
	}

	public abstract TourXmlAttributeSelectorParameters getTourXmlAttributeSelectorParameters();

	// Workflow

	public WorkflowAction getWorkflowActionByLabel(String label) {

		if (getWorkFlowActions() != null) {
			for (WorkflowAction workflowAction : getWorkFlowActions()) {
				if (workflowAction.label.equals(label)) {
					return workflowAction;
				}
			}
		}
		return null;

	}

	private boolean isEnabled() {
		Workflow workflow = getWorkflow();
		String workflowName = getWorkFlowName();
		// By Java precedence this reads (name && workflow has actions) || (showError && name &&
		// (no workflow || workflow has actions)). For example, with no workflow loaded and
		// showError true it is enabled, so the "not found" warning can be shown. A workflow that
		// exists but has no actions is disabled in both branches.
		return workflowName != null && (workflow != null && workflow.hasWorkflowActions())
				|| showErrorIfWorkflowNotAvailable() && workflowName != null
				&& (workflow == null || workflow.hasWorkflowActions());
	}

	protected abstract boolean showErrorIfWorkflowNotAvailable();

	protected abstract String getLogPrefix();

	/**
	 * Every message gets the subclass prefix and goes to the workflow log file, not the regular
	 * log.
	 */
	protected void writeLog(String string) {
		LogFileWriter.writeLargeLog(getLogPrefix() + " - " + string, "WorkflowProcessingLog.txt");
	}

	protected void initWorkflowList() {
		// The single key here is the one addWorkflowItem stores each action under, so the
		// ViewBinder receives the WorkflowAction object for R.id.workflow_element.
		String[] from = { "workflow_element" };
		int[] to = { R.id.workflow_element };

		workflowListAdapter = new SimpleAdapter(this, workflowList, R.layout.layout_workflow_list_element, from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Passing null instead of convertView makes SimpleAdapter inflate a fresh row on
				// every call, so no row view is reused for another action.
				return super.getView(position, null, parent);
			}
		};
		workflowListAdapter.setViewBinder(workflowListViewbinder);

		LayoutInflater inflater = getLayoutInflater();
		HeaderViewWithAddButton header = (HeaderViewWithAddButton) inflater.inflate(
				R.layout.layout_include_header_with_border_and_add_button, null);
		headerViewWithAddButton = header;
		header.setTitle(getString(R.string.workflow_header_view_title));
		// The add button opens the chooser only with the optional, not yet done actions gathered
		// by setOrUpdateWorkflowData. Its result comes back through onActionDefinitionChosen.
		header.setOnAddClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogEx.v("ActivityWorkflow Additional Start" + AbstractWorkflowDataServiceClient.this);
				if (isWorkflowEnabledFor(AbstractWorkflowDataServiceClient.this)) {
					ActionChooser.getInstance(AbstractWorkflowDataServiceClient.this,
							AbstractWorkflowDataServiceClient.this, AbstractWorkflowDataServiceClient.this)
							.chooseActionDefinition(getOptionalActionFunction(AbstractWorkflowDataServiceClient.this), AbstractWorkflowDataServiceClient.this,
									getWorkflowActionChooseInfos(), true);
				}
			}
		});

		// Adapters are appended in order: title header, workflow rows, then warning. onListClick
		// relies on the merge adapter to map a position back to its source adapter.
		workflowTitleAdapter = new SwitchableViewAdapter(header, "WorkflowTitle");
		getMergeAdapter().addAdapter(workflowTitleAdapter);
		getMergeAdapter().addAdapter(workflowListAdapter);

		warningTextView = (TextView) getLayoutInflater().inflate(R.layout.layout_include_warning_text, null);
		warningAdapter = new SwitchableViewAdapter(warningTextView, "WarningText");
		// The warning stays hidden until addWarning or setOrUpdateWorkflowData shows it.
		warningAdapter.setShowItems(false);
		getMergeAdapter().addAdapter(warningAdapter);

	}

	/**
	 * Called with the tour before a packaging management workflow action is processed.
	 */
	protected abstract void SaveBaseData(TourMessage baseData);
	protected abstract void UpdateBaseData();
	
	
	/**
	 * Static accessors to this instance's private state and checks, called from the anonymous
	 * listeners with the outer instance passed in.
	 */
	static ActionFunction getOptionalActionFunction(AbstractWorkflowDataServiceClient activity){
		return activity.optinalActionFunction;
	}
	
	static boolean isWorkflowEnabledFor(AbstractWorkflowDataServiceClient activity) {
		return activity.isEnabled();
	}
	
	static boolean isLoadmanagementActionFor(AbstractWorkflowDataServiceClient activity, WorkflowAction workflowAction) {
		return activity.isLoadmanagementAction(workflowAction);
	}
	
	
	/**
	 * An action counts as load management when its definition has an input of mode 9. The same
	 * test decides the packaging flag and the SaveBaseData/UpdateBaseData calls below.
	 */
	private boolean isLoadmanagementAction(WorkflowAction workflowAction) {
		ActionDefinition actionDefinition = workflowAction.getActionDefintion(this);
		if (actionDefinition != null
				&& actionDefinition.hasActionInputWithMode(9)) {
			return true;
		}
		return false;
	}

	/**
	 * Sends all done and not yet sent workflow actions for which the given state transition is the last possible
	 * state. Returns true if at least one workflow action was sent.
	 */
	private boolean sendWorkflowActions(final int currentState, final int nextState,
			final List<WorkflowAction> workflowActions) {
		// An action is sent only if this transition is its last possible state, it is done, it has
		// results and it is not marked as already sent.
		boolean hasSentAtLeastOneWorkflowAction = false;
		if (workflowActions != null) {
			for (WorkflowAction workflowAction : workflowActions) {
				if (workflowAction.isCurrentStateLastPossibleStateForAction(currentState, nextState)
						&& workflowAction.isDone && workflowAction.actionInputResults != null
						&& !workflowAction.isAlreadySent) {

					// Results flagged doNotSendAttachments are dropped from the action itself
					// before export and sending, so later reads of actionInputResults see the
					// filtered list.
					workflowAction.actionInputResults = filterActionInputResultsToSend(workflowAction);

					writeLog("Workflow " + workflowAction.form + " last possible state (current=" + currentState
							+ ") (next=" + nextState + ") for action finished -> send workflow; Activity:" + this);

					try {
						// The packaging export runs before the input export and before the
						// subclass adds its extra infos, so the bundle is built last.
						if (workflowAction.isPackagingManagementWorkflow()) {
							runPackagingManagementExport();
						}
						runWorkflowInputExport(workflowAction);

						addAdditionalInfosToWorkflowActionBeforeSend(workflowAction);

						process(new SendProcessBundle(workflowAction).buildBundle());

						writeLog("Workflow was passed to background service:\r\n" + workflowAction.serializeToXml());
					} catch (Exception e) {
						LogEx.e(e);
						writeLog("Exception at sendWorkflowActions:" + e.getMessage());
					}

					// The flag is set after the try block, so an action whose send threw an
					// exception still counts toward the returned result.
					hasSentAtLeastOneWorkflowAction = true;
				}
			}
		}
		return hasSentAtLeastOneWorkflowAction;
	}

	protected abstract void runWorkflowInputExport(WorkflowAction workflowAction);

	protected abstract void runPackagingManagementExport();

	/**
	 * Sends the finished workflow and child workflow actions for the given state transition.
	 * 
	 * return true if at least one workflow action was sent
	 */
	protected boolean beforeStateUpdate(int currentState, int nextState) {
		boolean hasSentAtLeastOneWorkflowAction = false;
		// Using |= instead of || makes the child list get processed even when the main list
		// already sent something.
		hasSentAtLeastOneWorkflowAction |= sendWorkflowActions(currentState, nextState, getWorkFlowActions());
		hasSentAtLeastOneWorkflowAction |= sendWorkflowActions(currentState, nextState, getChildWorkFlowActions());
		return hasSentAtLeastOneWorkflowAction;
	}

	/**
	 * Any non-null state counts as a change; subclasses can override this to compare against the
	 * current state.
	 */
	protected boolean hasStateChange(Integer state) {
		return state != null;
	}

	/**
	 * Each time something has changed, this should be updated!
	 */
	protected void afterStateUpdate() {
		setOrUpdateWorkflowData();
	}

	public ArrayList<ActionInputResult> filterActionInputResultsToSend(WorkflowAction workflowAction) {
		// Builds a new list rather than editing the action's list in place; the caller decides
		// whether to assign it back.
		ArrayList<ActionInputResult> filteredList = CollectionHelper.filter(workflowAction.actionInputResults,
				actionInputResult -> !actionInputResult.doNotSendAttachments);

		return filteredList;
	}

	private boolean hasWorkflowDefErrorsAndShowWarning() {
		// A missing workflow and a workflow whose action list is empty although it reports having
		// actions each get their own warning. A workflow with no actions at all is not an error
		// here.
		if (getWorkflow() == null) {
			addWarning(MessageFormatWithQuoteEscaping.format(
					getStringWithBranding(R.string.workflow_not_found_error_msg), getWorkFlowName()));
			return true;
		} else if (getWorkFlowActions() == null || getWorkFlowActions().size() == 0) {
			if (hasWorkflowActions()) {
				addWarning(MessageFormatWithQuoteEscaping.format(
						getStringWithBranding(R.string.workflow_actions_not_found_error_msg), getWorkFlowName()));
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the list of open workflow actions
	 */
	protected void setOrUpdateWorkflowData() {

		// When disabled, the section is only hidden and emptied; the adapters stay in the merge
		// adapter so a later call can show it again.
		if (isEnabled()) {
			headerViewWithAddButton.setVisibility(View.VISIBLE);
		} else {
			// nur ausblenden
			if (headerViewWithAddButton != null) {
				headerViewWithAddButton.setAddButtonVisibility(false);
				headerViewWithAddButton.setVisibility(View.GONE);
			}
			if (workflowList != null) {
				workflowList.clear();
			}
			if (workflowTitleAdapter != null) {
				workflowTitleAdapter.setShowItems(false);
			}
			if (workflowListAdapter != null) {
				workflowListAdapter.notifyDataSetChanged();
			}
			return;
		}

		// Once a definition error shows its warning, the list is left untouched; otherwise any
		// earlier warning is hidden again.
		if (hasWorkflowDefErrorsAndShowWarning()) {
			warningAdapter.setShowItems(true);
			return;
		} else {
			warningAdapter.setShowItems(false);
		}

		workflowList.clear();

		List<WorkflowAction> workflowActions = getWorkFlowActions();

		// A fresh list is assigned on each rebuild, so the add button only offers actions found in
		// this pass.
		optinalActionFunction.actiondefintions = new ArrayList<ActionDefinition>();

		if (workflowActions != null) {

			hasWorkflowWithFilter = false;

			for (WorkflowAction workflowAction : workflowActions) {
				// Actions whose definition cannot be loaded are skipped entirely: they are neither
				// listed nor offered through the add button.
				if (workflowAction.getActionDefintion(this) == null) {
					LogEx.e("The Action Definition of Action " + workflowAction + " couldn't be found.");
					continue;
				}
				if (workflowAction.hasWorkflowFilter()) {
					hasWorkflowWithFilter = true;
					// The filter runs with the current tour, place and attribute selectors before
					// the active-state checks below, so those checks see its outcome.
					workflowAction.runWorkflowFilter(getTourAttributeSelector(), getChildTourAttributeSelectors(),
							this, getTour(), getPlace());

				}

				// A row is shown for each action active in the current state that is either
				// required or optional and already done. An optional action not yet done goes to
				// the add button instead.
				if (workflowAction.isActiveInCurrentState(getCurrentState())
						&& (!workflowAction.isOptionalAction() || workflowAction.isOptionalAction()
								&& workflowAction.isDone)) {
					addWorkflow(workflowAction);
				}

				if (workflowAction.isActiveInCurrentState(getCurrentState()) && workflowAction.isOptionalAction()
						&& !workflowAction.isDone) {
					optinalActionFunction.actiondefintions.add(workflowAction.getActionDefintion(this));
				} else {
					// This verbose log is written for every action that does not go to the add
					// button, including listed ones.
					LogEx.v("Workflow Action " + workflowAction.getActionDefintion(this).getDefaultActionName()
							+ " not isActive");

				}

			}
		}
		
		if(optinalActionFunction.actiondefintions.size()>0){
			
			headerViewWithAddButton.setAddButtonVisibility(true);
		}else{
			headerViewWithAddButton.setAddButtonVisibility(false);
		}



		// The title header is hidden only when there is neither a row nor an optional action to
		// offer.
		if (workflowList.size() <= 0 && optinalActionFunction.actiondefintions.size() <= 0) {
			workflowTitleAdapter.setShowItems(false);
		} else {
			workflowTitleAdapter.setShowItems(true);
		}

		workflowListAdapter.notifyDataSetChanged();

	}

	/**
	 * Writes the warning to the workflow log as well as showing it in the warning row.
	 */
	private void addWarning(String warning) {
		writeLog("Workflow Def Error:" + warning);
		warningTextView.setText(warning);
		warningAdapter.setShowItems(true);
	}

	/**
	 * returns the number of required workflow actions which are active in the current state and whose last possible
	 * state is the current state
	 */
	private int countRequiredWorkflowActions(List<WorkflowAction> list) {
		int i = 0;
		if (list != null) {
			for (WorkflowAction workflowAction : list) {
				// Counts actions that are active now, have the required qualifier and reach their
				// last possible state in this transition.
				if (workflowAction.isActiveInCurrentState(getCurrentState())
						&& workflowAction.getStateDefinition().qualifier == WorkflowStateQualifier.required
						&& workflowAction.isCurrentStateLastPossibleStateForAction(getCurrentState(), getNextState())) {
					i++;
				}
			}
		}
		return i;
	}

	/**
	 * Adds a workflow item to the given list
	 */
	private void addWorkflowItem(List<HashMap<String, Object>> list, WorkflowAction workflowAction) {
		// Each row is a one-entry map keyed "workflow_element", the shape SimpleAdapter needs for
		// the from/to binding.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("workflow_element", workflowAction);
		list.add(map);
	}

	/**
	 * Addiert einen Workflow zur Liste.
	 */
	protected void addWorkflow(WorkflowAction newAction) {
		addWorkflowItem(workflowList, newAction);
	}

	protected int countNotDoneRequiredWorkflowActions(List<WorkflowAction> workflowActions) {
		// The true flag limits the count to required actions that must be finished in this
		// transition.
		return getNotDoneRequiredWorkflowActions(workflowActions, true).size();
	}

	protected int countNotDoneRequiredWorkflowActions() {
		// Adds up both the main and the child lists, each limited to actions due in the current
		// transition.
		return getNotDoneRequiredWorkflowActions().size() + getNotDoneRequiredChildWorkflowActions().size();
	}

	protected boolean hasRequiredWorkflowActions(List<WorkflowAction> workflowActions) {
		return countRequiredWorkflowActions(workflowActions) > 0;
	}

	private List<WorkflowAction> getNotDoneRequiredWorkflowActions(List<WorkflowAction> workflowActions,
			boolean onlyActionsWhichShouldBeProcessedInCurrentState) {
		List<WorkflowAction> requiredNotDoneWorkflowActions = new ArrayList<WorkflowAction>();
		if (workflowActions != null) {
			for (WorkflowAction workflowAction : workflowActions) {
				// By precedence the skip test is: not active, or not required, or (the flag is set
				// and this is not the last possible state). With the flag false, every active
				// required action is kept, whatever its last state.
				if (!workflowAction.isActiveInCurrentState(getCurrentState())
						|| workflowAction.getStateDefinition().qualifier != WorkflowStateQualifier.required
						|| onlyActionsWhichShouldBeProcessedInCurrentState
						&& !workflowAction.isCurrentStateLastPossibleStateForAction(getCurrentState(), getNextState())) {
					continue;
				}
				// Only actions still not done are collected, in list order.
				if (!workflowAction.isDone) {
					requiredNotDoneWorkflowActions.add(workflowAction);
				}
			}
		}
		return requiredNotDoneWorkflowActions;
	}

	private List<WorkflowAction> getNotDoneRequiredWorkflowActions() {
		return getNotDoneRequiredWorkflowActions(getWorkFlowActions(), true);
	}

	protected List<WorkflowAction> getOpenRequiredWorkflowActions() {
		// With false, any active required action not yet done counts as open, even if it could
		// still wait for a later state.
		return getNotDoneRequiredWorkflowActions(getWorkFlowActions(), false);
	}

	private List<WorkflowAction> getNotDoneRequiredChildWorkflowActions() {
		return getNotDoneRequiredWorkflowActions(getChildWorkFlowActions(), true);
	}

	protected void showNotAllActionsAreDoneErrorDialog() {
		// The message lists main actions by translated name and child actions with their order
		// description in parentheses. A definition that cannot be loaded throws instead of being
		// skipped.
		StringBuffer sb = new StringBuffer(getString(R.string.place_action_not_done_dialog_desc));

		// Get all the not done required tour workflow actions
		List<WorkflowAction> workflowActionsWhichAreRequired = getNotDoneRequiredWorkflowActions();

		for (WorkflowAction workflowAction : workflowActionsWhichAreRequired) {
			ActionDefinition actionDefinition = workflowAction.getActionDefintion(this);
			if (actionDefinition == null) {
				throw new IllegalStateException("Workflow Action could not be loaded: " + workflowAction.label);
			}
			sb.append("\n - " + actionDefinition.getTranslatedActionName(this));
		}

		// Get all the not done required childworkflow actions
		List<WorkflowAction> childworkflowActionsWhichAreRequired = getNotDoneRequiredChildWorkflowActions();

		for (WorkflowAction workflowAction : childworkflowActionsWhichAreRequired) {
			ActionDefinition actionDefinition = workflowAction.getActionDefintion(this);
			if (actionDefinition == null) {
				throw new IllegalStateException("Workflow Child Action could not be loaded: " + workflowAction.label);
			}
			sb.append("\n - " + actionDefinition.getTranslatedActionName(this) + " (" + workflowAction.getOrderDesc()
					+ ")");
		}

		TextDialog.show(this, getString(R.string.place_action_not_done_dialog_title), sb.toString(),
				getString(R.string.ok));
	}

	protected void startFirstOpenRequiredWorkflowAction() {
		List<WorkflowAction> openRequiredWorkflowActions = getOpenRequiredWorkflowActions();
		// Only the first open required action in list order is started; the rest wait for later
		// calls.
		boolean hasOpenRequiredWorkflowAction = openRequiredWorkflowActions.size() > 0;
		if (hasOpenRequiredWorkflowAction) {
			doWorkflowAction(openRequiredWorkflowActions.get(0));
		}
	}

	protected abstract void setStateByWorkflowAndSaveWorkflowData(int nextState);

	protected boolean isAllowedToSetAction(String taskLabel) {
		// Checks the same rules as setAction without building or changing an action. With action
		// processing disabled it always allows the change.
		if (isActionProcessingEnabled()) {
			ActionDefinitionBuilder actionDefinitionBuilder = ActionDefinitionBuilder.getInstance(this);
			ActionDefinition stateChangeActionDefintion = actionDefinitionBuilder
					.getStaticActionDefinitionByLabel(taskLabel);

			if (stateChangeActionDefintion == null) {
				TextDialog.show(this, getString(R.string.error),
						MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_task_error_desc), taskLabel),
						getString(R.string.ok));
				return false;
			}

			// The driving preference is checked before canUserChangeAction, so when processing
			// while driving is allowed the user check is never made.
			if (isTourProcessingWhileDrivingAllowed()) {
				return true;
			}
			if (canUserChangeAction()) {
				return true;
			}

			showDontChangeActionWhileDrivingAlert();
			return false;
		}

		return true;
	}

	protected boolean setAction(String taskLabel) {
		if (isActionProcessingEnabled()) {
			// The consumer lets the subclass add tour infos to a tour event before it is used;
			// plain actions skip it.
			Action action = buildActionForActionDefinitionLabel(taskLabel,
					tourEvent -> setTourInfos(tourEvent), this);

			if (action == null) {
				TextDialog.show(this, getString(R.string.error),
						MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_task_error_desc), taskLabel),
						getString(R.string.ok));
				return false;
			}

			if (isTourProcessingWhileDrivingAllowed()) {
				// When processing while driving is allowed, the action is marked before
				// changeAction so the change is flagged as made while driving.
				action.isActionChangeWhileDrivingRequired = true;
				changeAction(action);
				return true;
			}

			if (canUserChangeAction()) {
				changeAction(action);
				return true;
			}

			showDontChangeActionWhileDrivingAlert();
			return false;
		}

		return true;
	}

	public static Action buildActionForActionDefinitionLabel(String taskLabel,
			Consumer<TourEventMessage> tourActionBuildNotifier, Context context) {
		ActionDefinitionBuilder actionDefinitionBuilder = ActionDefinitionBuilder.getInstance(context);
		ActionDefinition stateChangeActionDefintion = actionDefinitionBuilder
				.getStaticActionDefinitionByLabel(taskLabel);
		if (stateChangeActionDefintion == null) {
			return null;
		}
		// The preference picks the form of the result: a TourEventMessage built from the
		// definition and first passed to the notifier, or a plain Action from it. An unknown label
		// gives null either way.
		if (PrefsHelper.loadBooleanPref(context, "TOUR_SEND_TOUR_ACTIONS_AS_TOUR_EVENTS")) {
			TourEventMessage tourEvent = stateChangeActionDefintion.getTourAction(context);

			tourActionBuildNotifier.accept(tourEvent);

			return tourEvent;
		}

		return stateChangeActionDefintion.getAction(context);
	}

	protected boolean isTourProcessingWhileDrivingAllowed() {
		if (isTourProcessingWhileDrivingAllowed == null) {
			// Read once per instance and cached, so later changes to the preference are not seen
			// by this activity.
			isTourProcessingWhileDrivingAllowed = PrefsHelper.loadBooleanPref(this, "TOUR_ALLOW_PROCESSING_WHILE_DRIVING");
		}
		return isTourProcessingWhileDrivingAllowed;
	}

	protected abstract void setTourInfos(TourEventMessage tourEvent);

	public void onListClick(int position, MergeAdapter mergeAdapter) {

		// Only clicks on rows from the workflow list adapter are handled; clicks on the header or
		// warning items are ignored here.
		ListAdapter sourceAdapter = mergeAdapter.getAdapter(position);
		if (sourceAdapter != null) {
			if (sourceAdapter.equals(workflowListAdapter)) {
				HashMap<String, Object> map = (HashMap<String, Object>) mergeAdapter.getItem(position);
				final WorkflowAction clickedWorkflowAction = (WorkflowAction) map.get("workflow_element");

				// A done action opens a chooser to view, refill or delete it; an action not yet
				// done is started at once.
				if (clickedWorkflowAction.isDone) {
					SingleChoiceDialog dialog = new SingleChoiceDialog();

					// Ansichtsoption nicht für Beladungsmanagement
					if (!isLoadmanagementAction(clickedWorkflowAction)) {
						dialog.addItem(getString(R.string.action_show), ACTION_SHOW, R.drawable.ic_summary);
					}

					dialog.addItem(getString(R.string.workflow_action_refill), ACTION_NEW, R.drawable.ic_message_template);
					dialog.addItem(getString(R.string.workflow_action_delete), ACTION_DELETE, R.drawable.ic_delete);

					dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
						@Override
						public void onChoice(String dialogName, Object item) {

							if (item.equals(ACTION_NEW)) {
								// Load management actions are reset to not done before refilling,
								// so they restart from scratch; other actions keep their done
								// state while refilled.
								if (isLoadmanagementActionFor(AbstractWorkflowDataServiceClient.this, clickedWorkflowAction)) {
									resetWorkflowAction(clickedWorkflowAction);
									doWorkflowAction(clickedWorkflowAction);
								} else {
									doWorkflowAction(clickedWorkflowAction);
								}

							} else if (item.equals(ACTION_DELETE)) {
								resetWorkflowAction(clickedWorkflowAction);
							} else if (item.equals(ACTION_SHOW)) {
								// The viewer activity gets the stored results, the definition and
								// the label through these intent extras.
								Intent i = new Intent();
								i.putExtra("INTENT_EXTRA_ACTION_RESULTS",
										clickedWorkflowAction.actionInputResults);
								i.putExtra("INTENT_EXTRA_ACTION_DEFINITION",
										clickedWorkflowAction.getActionDefintion(AbstractWorkflowDataServiceClient.this));
								i.putExtra("INTENT_EXTRA_ACTION_BAR_TITLE",
										clickedWorkflowAction.label);
								startActivity(WorkflowActionInputViewerActivity.class, i);
							} else {
								// Any unexpected item falls back to starting the action.
								doWorkflowAction(clickedWorkflowAction);
							}

						}

						@Override
						public void onClick(String dialogName, Object item) {

						}

						@Override
						public void onSingleChoiceDialogBackPressed() {
						}
					});

					dialog.showDialog(this, getString(R.string.workflow_chooser_title), true);

				} else {
					doWorkflowAction(clickedWorkflowAction);
				}

			}

		}

	}

	/**
	 * The list is rebuilt before saving, so an optional action that is no longer done moves back
	 * to the add button list.
	 */
	protected void resetWorkflowAction(WorkflowAction workflowAction) {
		workflowAction.isDone = false;
		setOrUpdateWorkflowData();
		saveWorkflowData();
	}

	protected abstract void saveWorkflowData();

	protected abstract ActionChooserInfos getWorkflowActionChooseInfos();

	protected void doWorkflowAction(WorkflowAction workflowAction) {

		// Clears the chooser's earlier choices for this definition before starting it, so a refill
		// does not reuse old answers.
		ActionChooser.getInstance(this, AbstractWorkflowDataServiceClient.this,
				AbstractWorkflowDataServiceClient.this).resetAllChoices(workflowAction.getActionDefintion(this));

		ActionChooser
				.getInstance(this, AbstractWorkflowDataServiceClient.this, AbstractWorkflowDataServiceClient.this)
				.processActionDefinition(null, workflowAction.getActionDefintion(this), "1", 0, this, null,
						getWorkflowActionChooseInfos(), false);
	}

	// Workflow End

	@Override
	public void onActionChosen(Action action, ActionDefinition actionDefinition) {

	}



	@Override
	public void onActionDefinitionChosen(ActionDefinition actionDefinition, Activity activity, ActionChooserInfos actionChooserInfos) {
		LogEx.v("ActivityWorkflow Additional Choosen" + this);
		
		// For mode 9 definitions the tour from the chooser infos is handed to SaveBaseData before
		// the workflow action is updated, when the infos carry a tour.
		if(actionDefinition.hasActionInputWithMode(9)){
			if(actionChooserInfos!=null && actionChooserInfos.placeActivityBundle != null && actionChooserInfos.placeActivityBundle.tour!= null){
				SaveBaseData(actionChooserInfos.placeActivityBundle.tour);
			}
			

		}
		
		
		// The action is found in this instance's list by the definition's default name, then
		// looked up again by label in the activity the chooser passes in, and that activity is the
		// one updated.
		WorkflowAction workflowAction =  getWorkflowActionByName(actionDefinition.getDefaultActionName());
		AbstractWorkflowDataServiceClient self = (AbstractWorkflowDataServiceClient)activity;
		
		if(workflowAction != null){
			if(self==null){
				throw new IllegalStateException("Activity is null. Definition: "+workflowAction.label);
			}else{				
				self.onWorkflowInputFinished(self.getWorkflowActionByLabel(workflowAction.label), actionDefinition);
				self.setOrUpdateWorkflowData();
				LogEx.v("ActivityWorkflow Additional Finished by ref" + self);
				LogEx.v("ActivityWorkflow Additional Finished" + this);
			}


		}else{
			// An unknown action is only reported to the crash handler; returning here also skips
			// UpdateBaseData for mode 9 definitions.
			CrashHandler.getInstance().logException(
			        new IllegalStateException("Unknown Workflow action: " + actionDefinition.getDefaultActionName() + " Activity: "+activity+", infos: "+actionChooserInfos+". Wrong Config or normal Action is finished in wrong activity"));
			return;
		}
		
		// UpdateBaseData runs after the action has been marked done and the list rebuilt.
		if(actionDefinition.hasActionInputWithMode(9)){
			
			self.UpdateBaseData();
		}

	}

	@Override
	public void onActionDefintionAborted(ActionDefinition actionDefinition,Activity activity) {
		LogEx.v("ActionChooser abort");
		// Even an aborted mode 9 input calls UpdateBaseData on the activity.
		if(actionDefinition.hasActionInputWithMode(9)){
			AbstractWorkflowDataServiceClient self = (AbstractWorkflowDataServiceClient)activity;
			self.UpdateBaseData();
		}
	}

	private WorkflowAction getWorkflowActionByName(String defaultActionName) {

		if (getWorkFlowActions() != null) {
			for (WorkflowAction workflowAction: getWorkFlowActions()) {
				// Actions whose definition cannot be loaded are skipped; the first match in list
				// order wins.
				if(workflowAction.getActionDefintion(this) != null && workflowAction.getActionDefintion(this).getDefaultActionName().equals(defaultActionName)){
					return workflowAction;
				}
				
				
			}
		}
		return null;
	}

	protected void onWorkflowInputFinished(WorkflowAction workflowAction, ActionDefinition actionDefinition) {
		LogEx.v("WorkflowAction inputFinished " );
		if (workflowAction != null) {
			// The done flag, results and packaging flag are set before the state definition check,
			// so they stick even when the action has no state definition. In that case nothing is
			// saved or sent here.
			workflowAction.isDone = true;
			workflowAction.actionInputResults = actionDefinition.getResults(this);
			workflowAction.setIsPackagingManagementWorkflow(actionDefinition.hasActionInputWithMode(9));
			if (workflowAction.getStateDefinition() != null) {
				LogEx.v("WorkflowAction " + actionDefinition.getDefaultActionName() + " "
						+ workflowAction.actionInputResults.size());

				writeLog("Workflow " + workflowAction.form + " - " + actionDefinition.getDefaultActionName()
						+ " was done");

				workflowListAdapter.notifyDataSetChanged();

				notifiyWorkflowFinishedListeners(workflowAction, actionDefinition);

				// For an immediate send the id is cleared and a new UID is made so it goes out as
				// a new message. With an event action label, the action is sent only if setAction
				// succeeds, otherwise it is marked unsent.
				if (workflowAction.getStateDefinition().immediateSend) {
					try {
						workflowAction.setId(null);
						// Erzeugt neuen uid
						workflowAction.generateUIDForMessage();
						if (workflowAction.getStateDefinition().eventActionLabel != null) {
							if (setAction(workflowAction.getStateDefinition().eventActionLabel)) {
								sendWorkflowAction(workflowAction);
								workflowAction.isAlreadySent = true;
							} else {
								workflowAction.isAlreadySent = false;
							}
						} else {
							sendWorkflowAction(workflowAction);
							workflowAction.isAlreadySent = true;
						}
						// Set only when the action was sent here. This keeps sendWorkflowActions
						// from sending it again, while an unsent action is sent at its last
						// possible state transition.
					} catch (IOException e) {
						LogEx.e(e);
					}
				}

				// The next state comes from the action's own results, for example a rule that maps
				// a given answer to another place state. With no rules, or no match, the data is
				// only saved.
				Integer newState = workflowAction.getStateDefinition().workflowBasedPlaceStateChanges != null ? workflowAction
						.getStateDefinition().workflowBasedPlaceStateChanges
						.getNextState(workflowAction.actionInputResults) : null;

				if (hasStateChange(newState)) {
					setStateByWorkflowAndSaveWorkflowData(newState);
				} else {
					saveWorkflowData();
				}

			}
		}else{
			LogEx.w("ActivityWorkflow workflowAction is null");
		}
	}
	

	/**
	 * Sends the workflow action immediately.
	 * 
	 * @throws IOException
	 */
	private void sendWorkflowAction(WorkflowAction workflowAction) throws IOException {
		// Unlike the batch path in sendWorkflowActions, this sends without filtering results and
		// without running the exports.
		addAdditionalInfosToWorkflowActionBeforeSend(workflowAction);
		process(new SendProcessBundle(workflowAction).buildBundle());
		LogEx.v("Immediate send of WorkflowAction " + workflowAction.form);
	}

	private void notifiyWorkflowFinishedListeners(final WorkflowAction mWorkflowAction,
			final ActionDefinition mActionDefinition) {
		// Listeners are called in the order they were added, with the action and its definition.
		if (onWorkflowFinishedListeners != null && onWorkflowFinishedListeners.size() > 0) {
			for (IOnWorkflowFinishedListener onfinished : onWorkflowFinishedListeners) {
				onfinished.onWorkflowInputFinished(mWorkflowAction, mActionDefinition);
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	

	@Override
	protected void onStart() {
		// Makes sure the shared chooser is bound to this activity before it becomes visible;
		// onStop releases those references.
		ActionChooser.getInstance(this, this, this);
		super.onStart();

	}

	@Override
	protected void onStop() {
		ActionChooser.removeReferencesToActivity(this);
		super.onStop();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The chooser handles results of the activities it started before the base class sees
		// them.
		ActionChooser.getInstance(this, this, this).analyseActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids the chooser knows get its dialog; others fall back to the base class.
		Dialog dialog = ActionChooser.getInstance(this, this, this).getDialoge(id);
		if (dialog == null) {
			return super.onCreateDialog(id);
		} else {
			return dialog;
		}

	}

	
	protected abstract MergeAdapter getMergeAdapter();
	// for the + Icon
	private HeaderViewWithAddButton headerViewWithAddButton;

	/**
	 * Binds each row's WorkflowListElement to its action and the current and next state. Returning
	 * false for other views leaves them to SimpleAdapter's default binding.
	 */
	private final SimpleAdapter.ViewBinder workflowListViewbinder = new SimpleAdapter.ViewBinder() {

		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			if (view instanceof WorkflowListElement && data instanceof WorkflowAction) {
				((WorkflowListElement) view).setWorkflowAction((WorkflowAction) data, getCurrentState(), getNextState(),
						AbstractWorkflowDataServiceClient.this);
				return true;
			}
			return false;
		}
	};

}
