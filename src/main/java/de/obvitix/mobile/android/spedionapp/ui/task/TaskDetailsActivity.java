/*
 * Shows one task, taken from the launching intent's "Task" extra, as a header, a list of text
 * sections and run and delete buttons. Clicking run or delete looks up the action named by the
 * task's job and hands it to the shared ActionChooser. When an action is chosen it is sent, the
 * task is marked done or deleted and processed, and the screen finishes once the data service is
 * connected. isDeleteTask records which button started the flow so that onActionChosen picks the
 * matching finish runnable, and it survives recreation through the saved instance state. While
 * resumed, a handler refreshes the header and both buttons every second.
 */
package de.obvitix.mobile.android.spedionapp.ui.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.base.Address;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TaskProcessProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.model.task.TaskDefintionType;
import de.obvitix.mobile.android.spedionapp.model.task.TaskProcessInfo;
import de.obvitix.mobile.android.spedionapp.model.task.jobs.ActionTaskJob;
import de.obvitix.mobile.android.spedionapp.model.task.reminder.Reminder;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.ui.action.IOnActionChosenOrAbortedHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderView;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.TextViewWithNavi;
import de.obvitix.mobile.android.spedionapp.util.ui.TextWithHeaderView;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TaskDetailsActivity extends AbstractActionDataServiceClient implements IOnActionChosenOrAbortedHandler {

	/**
	 * Marks the task deleted, processes it and finishes. It runs directly when the task has no
	 * delete job, or after the delete job's action was sent.
	 */
	private class OnDeleteTaskFinishRunnable implements Runnable {

		@Override
		public void run() {
			// Create Bundle
			currentTask.setTaskProcessInfo(TaskProcessInfo.TASK_IS_DELETED);
			// The bundle is built only after the process info is set, so it carries the deleted
			// state.
			process(new TaskProcessProcessBundle(currentTask).buildBundle());
			finishAfterMessageProcessed();
		}

	}

	/**
	 * Marks the task done, processes it and finishes. It runs only after the action of the task's
	 * job was chosen and sent.
	 */
	private class OnDoTaskFinishRunnable implements Runnable {

		@Override
		public void run() {
			// Create Bundle
			currentTask.setTaskProcessInfo(TaskProcessInfo.TASK_IS_DONE);
			process(new TaskProcessProcessBundle(currentTask).buildBundle());
			if (currentTask == null || currentTask.getDefinition() == null)
				LogEx.e("TaskOrDefinitionNull: " + currentTask);
			else
				LogEx.v("processed TaskProcessBundle " + currentTask.getDefinition().getName());
			finishAfterMessageProcessed();
		}

	}

	/**
	 * Assigned once in onCreate from the intent; every section and button method reads its
	 * definition, so none of them may run before that.
	 */
	private Task currentTask;
	/**
	 * Null means no run or delete flow was started, true means the delete job's action runs, false
	 * means the main job's action runs.
	 */
	private Boolean isDeleteTask;

	/**
	 * Bundle keys for isDeleteTask and taskExecutionInProgress; both are written and read
	 * together.
	 */
	private final String	SAVE_DELETE_TASK						= "SAVE_DELETE_TASK";
	private final String	SAVE_TASK_EXECUTION_IN_PROGRESS					= "SAVE_TASK_EXECUTION_IN_PROGRESS";

	/**
	 * Set when a finish was asked for before the data service connected; onDataServiceConnected
	 * then finishes the activity.
	 */
	private boolean	finishOnDataServiceConnected	= false;
	private boolean	dataServiceConnected			= false;

	/**
	 * True from runAction until the chooser reports a choice or an abort; while true the run
	 * button is disabled.
	 */
	private boolean	taskExecutionInProgress	= false;

	/**
	 * Created in onCreate and used only to schedule updateRunnable.
	 */
	private Handler updateHandler;
	private TaskHeaderView header;
	private LanguageTranslator translator;

	/**
	 * Inflates a bordered header with the given title; used to head the places list.
	 */
	private void addNewHeader(LinearLayout linearLayout, String linearLayoutTitle) {
		HeaderView header = (HeaderView) getLayoutInflater().inflate(R.layout.layout_include_header_with_border, null, false);
		header.setTitle(linearLayoutTitle);
		linearLayout.addView(header);

	}

	/**
	 * Adds one address row whose navigation button builds a NavigateProcessBundle for this
	 * address; any exception from putDestination or processing is only logged.
	 */
	private void addPlace(LinearLayout linearLayout, final Address adress) {
		TextViewWithNavi view = (TextViewWithNavi) getLayoutInflater().inflate(R.layout.layout_include_text_and_navi, null, false);
		view.setText(adress.toString());
		view.setOnNaviClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavigateProcessBundle bundle = new NavigateProcessBundle();
				try {
					bundle.putDestination(adress);
					process(bundle.buildBundle());
				} catch (Exception e) {
					LogEx.e(e);
				}
			}
		});
		linearLayout.addView(view);
	}

	protected void addDescriptionSection(LinearLayout listView) {
		String description = currentTask.getDefinition().getDescription();
		// After translation, each two-character backslash-n sequence becomes a real line break, so
		// stored text "a\nb" with a literal backslash shows as two lines.
		if (description != null)
			addSection(listView, getString(R.string.lbl_task_description), translator.translate(description).replace("\\n", "\n"));
	}

	protected void addEarliestStartTimeSection(LinearLayout listView) {
		// The earliest start is resolved against the first entry of the due date list and shown as
		// dd.MM.yyyy HH:mm.
		if (currentTask.getDefinition().getEarliestJobStartTime() != null)
			addSection(listView, getString(R.string.lbl_task_earliest_execution),
					DateUtilities.toString(currentTask.getDefinition().getEarliestJobStartTime().getDate(currentTask.getDueDateList().getFirst()), "dd.MM.yyyy HH:mm"));
	}

	protected void addPlacesSection(LinearLayout listView) {
		ArrayList<Address> allowedplaces = currentTask.getDefinition().getAllowedPlaces();
		String header = getString(R.string.lbl_task_place);
		// A null or empty list adds nothing; one place uses the singular label, two or more the
		// plural.
		if (allowedplaces != null && allowedplaces.size() != 0) {
			if (allowedplaces.size() > 1)
				header = getString(R.string.lbl_task_places);
			addNewHeader(listView, header);
			for (Address adress : allowedplaces) {
				addPlace(listView, adress);
			}
		}
	}

	protected void addReminderSection(LinearLayout listView) {
		if (currentTask.getDefinition().getReminder() != null) {
			Reminder reminder = currentTask.getDefinition().getReminder();
			addSection(listView, getString(R.string.lbl_task_reminder), reminder.getDescription(this));
		}
	}

	/**
	 * creates sections dynamically to be more presentable.
	 * @param listView
	 * @param title title of the section
	 * @param content content of the section
	 */
	private void addSection(LinearLayout listView, String title, String content) {
		// Null content skips the section, so a missing value leaves no empty row.
		if (content == null)
			return;
		TextWithHeaderView view = getNewTextWithHeaderView();
		view.setTitle(title);
		view.setText(content);
		listView.addView(view);
	}

	protected void addRepeatSection(LinearLayout listView) {
		// The planning algorithm supplies the user-facing repeat description.
		addSection(listView, getString(R.string.lbl_task_repeat), currentTask.getDefinition().getTaskPlaningAlgo().getUserDescription(this));
	}

	/**
	 * The owner is cast by definition type: a vehicle shows name and number plate, a driver shows
	 * full name plus the pin in parentheses unless the HIDE_DRIVER_PIN preference is true, any
	 * other type shows the unknown label.
	 */
	protected void addTypeSection(LinearLayout listView) {
		String taskfor;
		if (currentTask.getDefinition().getType() == TaskDefintionType.Vehicle) {
			Vehicle vehicle = (Vehicle) currentTask.getDefinition().getOwner();
			taskfor = getString(R.string.lbl_vehicle) + " " + vehicle.getName() + " (" + vehicle.getNumberPlate() + ")";
		} else if (currentTask.getDefinition().getType() == TaskDefintionType.Driver) {
			Driver driver = (Driver) currentTask.getDefinition().getOwner();
			String driverCardInfo = PrefsHelper.loadBooleanPref(getContext(), "HIDE_DRIVER_PIN") ? "" : " (" + driver.getPin() + ")";
			taskfor = getString(R.string.lbl_driver) + " " + driver.getFullName() + driverCardInfo;
		} else {
			taskfor = getString(R.string.boolean_unkown);
		}
		addSection(listView, getString(R.string.lbl_task_taskfor), taskfor);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_task_details);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public List<DataType> getDataTypes() {
		return null;

	}

	private TextWithHeaderView getNewTextWithHeaderView() {
		TextWithHeaderView headerView = (TextWithHeaderView) getLayoutInflater().inflate(R.layout.layout_include_text_with_header, null, false);
		return headerView;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void onActionChosen(Action action, ActionDefinition actionDefinition) {
		LogEx.v("onActionChosen: " + this);
		// Sends the chosen action first; if building or sending fails with IOException the task is
		// neither marked done nor deleted and the screen stays open.
		taskExecutionInProgress = false;
		try {
			process(new SendProcessBundle(action).buildBundle());
			LogEx.v("SendProcessBundle processed");
		} catch (IOException e) {
			LogEx.e(e);
			return;
		}
		// isDeleteTask, set by the click that started the flow, selects whether the task is
		// finished as deleted or as done.
		if (isDeleteTask != null) {
			if (isDeleteTask) {
				onDeleteTaskFinishRunnable.run();
				return;
			} else {
				onDoTaskFinishRunnable.run();
				return;
			}
		} else {
			LogEx.e("No Runnable defined");
		}

	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.ui.action.IOnActionChosenOrAbortedHandler#onActionDefinitionChosen(de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition,
	 *      android.app.Activity, de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos)
	 */
	@Override
	public void onActionDefinitionChosen(ActionDefinition actionDefinition, Activity sender, ActionChooserInfos actionChooserInfos) {
		// Only clears the flag; the run button picks up the change on the next refresh tick.
		taskExecutionInProgress = false;

	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.ui.action.IOnActionChosenOrAbortedHandler#onActionDefintionAborted(de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition,
	 *      android.app.Activity)
	 */
	@Override
	public void onActionDefintionAborted(ActionDefinition actionDefinition, Activity sender) {
		// Unlike the other callbacks, the button is refreshed at once, so an aborted flow
		// re-enables it without waiting for the next tick.
		taskExecutionInProgress = false;
		setRunButtonState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the chooser so it can continue the action workflow.
		ActionChooser.getInstance(this, this, this).analyseActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_task_details_activity);
		translator = new LanguageTranslator(this);
		updateHandler = new Handler();

		// The task must be present here; everything below reads it.
		currentTask = (Task) getIntent().getSerializableExtra("Task");

		setHeader();

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.content);
		addDescriptionSection(linearLayout);
		addRepeatSection(linearLayout);
		addEarliestStartTimeSection(linearLayout);
		addReminderSection(linearLayout);
		addTypeSection(linearLayout);
		addPlacesSection(linearLayout);
		// Button states are set once here and then every second by updateRunnable while the
		// activity is resumed.
		setRunButtonState();
		setDeleteButtonState();

	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs known to the chooser take precedence; other ids fall back to the default
		// handling.
		Dialog dialog = ActionChooser.getInstance(this, this, this).getDialoge(id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id);

	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void onDataServiceConnected() {
		dataServiceConnected = true;
		if (finishOnDataServiceConnected)
			finish();
	}

	/**
	 * Looks up a static action definition by label. If none exists, an error dialog names the
	 * label and the in-progress flag stays unchanged. Otherwise the chooser's earlier choices are
	 * reset, the workflow starts with default chooser infos, and the flag is set.
	 */
	private void runAction(String actionLabel) {
		ActionDefinitionBuilder builder = ActionDefinitionBuilder.getInstance(this);
		ActionDefinition actionDefinition = builder.getStaticActionDefinitionByLabel(actionLabel);
		if (actionDefinition == null) {
			TextDialog.show(this, getString(R.string.error), MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_task_error_desc), actionLabel),
					getString(R.string.ok));
			return;
		}
		ActionChooser actionChooser = ActionChooser.getInstance(this, this, this);
		actionChooser.resetAllChoices(actionDefinition);
		LogEx.v("ActivityWorkflow start " + actionDefinition);

		ActionChooserInfos actionChooserInfos = ActionChooserInfos.getDefaultActionChooserInfos();
		ActionChooser.getInstance(this, this, this).processActionDefinition(null, actionDefinition, "1", 0, this, null, actionChooserInfos, false);
		taskExecutionInProgress = true;
	}

	/**
	 * With a delete job of type ActionTaskJob its action runs; a delete job of another type makes
	 * the click do nothing; without a delete job the task is deleted directly.
	 */
	public void onDeleteTaskClick(View view) {
		if (currentTask.hasDeleteJob()) {
			if (currentTask.getDeleteJob() instanceof ActionTaskJob) {
				isDeleteTask = true;
				ActionTaskJob job = (ActionTaskJob) currentTask.getDeleteJob();
				runAction(job.getActionLabel());
			}

		} else {
			onDeleteTaskFinishRunnable.run();
		}
	}

	/**
	 * Only a job of type ActionTaskJob starts an action; with no job or another type the click
	 * does nothing.
	 */
	public void onDoTaskClick(View view) {
		if (currentTask.hasJob()) {
			if (currentTask.getJob() instanceof ActionTaskJob) {
				isDeleteTask = false;
				ActionTaskJob job = (ActionTaskJob) currentTask.getJob();
				runAction(job.getActionLabel());
			}
		}
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		// Both values are restored only when the key is present, matching onSaveInstanceState,
		// which writes both only when isDeleteTask is set.
		if (inState.containsKey(SAVE_DELETE_TASK)) {
			isDeleteTask = inState.getBoolean(SAVE_DELETE_TASK);
			taskExecutionInProgress = inState.getBoolean(SAVE_TASK_EXECUTION_IN_PROGRESS);
		}
		super.onRestoreInstanceState(inState);
	}

	@Override
	protected void onResume() {
		// Starts the refresh loop; its first run is posted immediately.
		startGuiUpdate();
		super.onResume();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isDeleteTask != null) {
			outState.putBoolean(SAVE_DELETE_TASK, isDeleteTask);
			outState.putBoolean(SAVE_TASK_EXECUTION_IN_PROGRESS, taskExecutionInProgress);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		LogEx.v("onStart: " + this);
		// Obtains the chooser with this activity as context and handler; onStop removes the
		// chooser's references to this activity again.
		ActionChooser.getInstance(this, this, this);
		super.onStart();
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		LogEx.v("onStop: " + this);
		ActionChooser.removeReferencesToActivity(this);
		// Stops the refresh loop so the handler no longer updates a stopped activity.
		stopGuiUpdate();
		super.onStop();
	}

	private final Runnable	onDeleteTaskFinishRunnable	= new OnDeleteTaskFinishRunnable();

	private final Runnable	onDoTaskFinishRunnable		= new OnDoTaskFinishRunnable();

	/**
	 * Finishes now if the data service is connected, otherwise defers the finish to
	 * onDataServiceConnected.
	 */
	private void finishAfterMessageProcessed() {
		// Finish now, or as soon as the data service is connected
		if (dataServiceConnected)
			finish();
		else
			finishOnDataServiceConnected = true;
	}

	/**
	 * Sets Tasks- title, date & marker to the new values
	 */
	protected void setHeader() {

		// The header view is looked up once and cached for the refreshes that follow.
		if (header == null)
			header = (TaskHeaderView) findViewById(R.id.task_header);
		header.setTask(currentTask, translator);

	}

	private void setDeleteButtonState() {
		Button deleteTask = (Button) findViewById(R.id.btt_delete_task);

		// Deletion must be allowed, and an earliest start, if present, must be at or before now.
		// For example, an earliest start one minute from now hides the button until a later
		// refresh tick passes that time.
		if (currentTask.getDefinition().getDeleteTaskJob().isDeleteAllowed()) {
			if (!currentTask.getDefinition().hasEarliestJobStartTimeInfo())
				deleteTask.setVisibility(View.VISIBLE); // Job allows manual deleteing and has no earliest time to delete
			else if ((currentTask.getDefinition().getEarliestJobStartTime().getDate(currentTask.getDueDateList().getFirst())).getTime() <= System.currentTimeMillis())
				deleteTask.setVisibility(View.VISIBLE); // Job allows manual deleteing and earliest time is OK
			else
				deleteTask.setVisibility(View.GONE); // Job allows manual deleteing but earliest time is not reached yet
		} else
			deleteTask.setVisibility(View.GONE); // Job does not allow manual deleting

	}

	/**
	 * Automatic tasks and tasks already running are disabled. Otherwise the earliest start
	 * decides. Without earliest start info the button is enabled.
	 */
	private void setRunButtonState() {
		Button runTaskButton = (Button) findViewById(R.id.btt_run_task);
		// Checks run in order: automatic tasks, then a running execution, then the earliest start.
		// The comparison is <= in milliseconds, so a start exactly equal to now already enables
		// the button.
		if (currentTask.isAutomaticTask()) {
			// Automatic tasks cannot be executed manually
			runTaskButton.setEnabled(false);
			runTaskButton.setText(getString(R.string.lbl_task_manual_execution_not_avail));
		} else {
			if (taskExecutionInProgress) {
				runTaskButton.setEnabled(false);
				runTaskButton.setText(getString(R.string.lbl_task_execution_in_progress));
			} else {
				if (currentTask.getDefinition().hasEarliestJobStartTimeInfo()) {
					if ((currentTask.getDefinition().getEarliestJobStartTime().getDate(currentTask.getDueDateList().getFirst())).getTime() <= System
							.currentTimeMillis()) {
						runTaskButton.setEnabled(true);
						runTaskButton.setText(R.string.lbl_task_execute_now);
					} else {
						runTaskButton.setEnabled(false);
						runTaskButton.setText(getString(R.string.lbl_task_to_early_to_execute));
					}
				} else {
					runTaskButton.setEnabled(true);
					runTaskButton.setText(R.string.lbl_task_execute_now);
				}
			}
		}

	}

	private void startGuiUpdate() {
		// Posts the first run without delay; the runnable then reschedules itself.
		updateHandler.post(updateRunnable);

	}

	private void stopGuiUpdate() {
		updateHandler.removeCallbacks(updateRunnable);

	}

	private final Runnable	updateRunnable				= new Runnable() {

															/**
															 * {@inheritDoc}
															 * 
															 * @see java.lang.Runnable#run()
															 */
															@Override
															public void run() {
																setHeader();
																setRunButtonState();
																setDeleteButtonState();
																// Reposts itself 1000 ms later, so the loop repeats
																// until stopGuiUpdate removes the pending callback.
																updateHandler.postDelayed(updateRunnable, 1000);
															}
														};

}
