/*
 * Shows the values and attachments entered for the inputs of an action definition as a list of
 * headers and rows, and lets the user reopen some inputs to enter them again.
 * setWorkflowActionDataWithEditableValues builds the rows from the definition in the intent,
 * limited to the ids in the optional filter. A click on an editable row saves the input's links,
 * its row position and its shown value in an ActionInputViewerState. It then sets the next id to
 * "end" and hands the definition to ActionChooser, starting at that input. ActionChooser reports
 * back through onActionDefinitionChosen or onActionDefintionAborted, which update the row and put
 * the saved links back. The edit state is kept across activity recreation in the instance bundle.
 */
package de.obvitix.mobile.android.spedionapp.ui.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.ChoiceActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.ChoiceActionInputItem;
import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonListActionInput;
import de.obvitix.mobile.android.spedionapp.model.action.VariableChoicesNotDefinedException;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.BarcodeScanAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.TextViewWithHeader;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ActionInputViewerActivity extends AbstractActionInputViewerActivity implements IOnActionChosenOrAbortedHandler {

	/**
	 * Bundle key under which the state of the input under edit is saved and restored.
	 */
	private static final String CURRENT_ACTION_INPUT = "CURRENT_ACTION_INPUT";

	protected ActionDefinition actionDefinition;

	/**
	 * Set by the reopen click listener and read by both ActionChooser callbacks. It stays null
	 * until a row has been reopened.
	 */
	private ActionInputViewerState actionInputCurrentlyUnderEdit;
	/**
	 * Optional set of input ids taken from the intent. When non-null, only inputs whose id is in
	 * it are shown, and a copy of it is given to ActionChooser as the id path on reopen.
	 */
	private HashSet<Integer> filter;

	/**
	 * Left empty: this screen only reacts to the definition-level callbacks below.
	 */
	@Override
	public void onActionChosen(Action action, ActionDefinition actionDefinition) {
	}

	/**
	 * Called when the reopened input has been completed. It fetches the input list again and finds
	 * the edited input by its id. It writes the input's new value into the row at the saved
	 * adapter position, then restores the next and previous ids that the click listener changed
	 * before starting the chooser.
	 */
	@Override
	public void onActionDefinitionChosen(ActionDefinition actionDefinition, Activity activity, ActionChooserInfos actionChooserInfos) {
		if (actionInputCurrentlyUnderEdit != null) {
			//find the edited input in the action definition
			List<ActionInput> actionInputs = null;
			// If getInputs throws, actionInputs stays null and is passed on to the lookup as null.
			try {
				actionInputs = this.actionDefinition.getInputs(ActionDefinitionBuilder.getInstance(this).getActionInputProcedureDefintions());
			} catch (VariableChoicesNotDefinedException e) {
				LogEx.e(e);
			}
			// Input ids are looked up as strings, so the int id is turned into text by appending
			// "".
			ActionInput actionInput = ActionChooser.findActionInputById(actionInputs, actionInputCurrentlyUnderEdit.getActionInputId() + "");

			//set new TextView value
			TextViewWithHeader tv = (TextViewWithHeader) mergeAdapter.getItem(actionInputCurrentlyUnderEdit.getPositionInMergeAdapter());
			LogEx.v("ResultEditor: ad chosen");
			if (actionInput != null) {
				// loadValue applies the same rule as when the state was created, so a row built
				// from an attachment shows the first attachment's name again.
				tv.setText(actionInputCurrentlyUnderEdit.loadValue(actionInput));

				//restore old Input data
				actionInput.nextInputId = actionInputCurrentlyUnderEdit.getBackupNextInputId();
				actionInput.prevId = actionInputCurrentlyUnderEdit.getBackupPrevInputId();
			}

			// The validation input's next id was also set to "end" on reopen, so its saved value
			// is put back here.
			if (actionInputCurrentlyUnderEdit.getValidationInputId() != null) {
				final ActionInput validationActionInput = ActionChooser.findActionInputById(actionInputs, actionInputCurrentlyUnderEdit.getValidationInputId() + "");
				if (validationActionInput != null)
					validationActionInput.nextInputId = actionInputCurrentlyUnderEdit.getBackupValidationNextInputId();
			}
			// Redraws the list so the changed row text appears.
			mergeAdapter.notifyDataSetChanged();
		} else {
			LogEx.e("actionInputCurrentlyUnderEdit not restored!");
		}
	}

	/**
	 * Called when the user leaves the reopened input without completing it. The value saved at
	 * reopen time is written back to the row and also to the input itself; the chosen callback
	 * keeps the new value instead. The same next, previous and validation links are then restored
	 * as in onActionDefinitionChosen.
	 */
	@Override
	public void onActionDefintionAborted(ActionDefinition actionDefinition, Activity activity) {

		final ActionInputViewerState defaultActionInputViewerState = actionInputCurrentlyUnderEdit;
		if (defaultActionInputViewerState != null) {
			//set old value again
			TextViewWithHeader tv = ((TextViewWithHeader) mergeAdapter.getItem(defaultActionInputViewerState.getPositionInMergeAdapter()));
			tv.setText(actionInputCurrentlyUnderEdit.getValue());
			List<ActionInput> actionInputs = null;
			try {
				actionInputs = this.actionDefinition.getInputs(ActionDefinitionBuilder.getInstance(this).getActionInputProcedureDefintions());
			} catch (VariableChoicesNotDefinedException e) {
				LogEx.e(e);
			}

			final ActionInput actionInput = ActionChooser.findActionInputById(
					actionInputs, actionInputCurrentlyUnderEdit.getActionInputId() + "");
			if (actionInput != null) {
				actionInput.setValue(actionInputCurrentlyUnderEdit.getValue());
				actionInput.nextInputId = actionInputCurrentlyUnderEdit.getBackupNextInputId();
				actionInput.prevId = actionInputCurrentlyUnderEdit.getBackupPrevInputId();
			}
			if (actionInputCurrentlyUnderEdit.getValidationInputId() != null) {
				final ActionInput validationActionInput = ActionChooser.findActionInputById(actionInputs, actionInputCurrentlyUnderEdit.getValidationInputId() + "");
				if (validationActionInput != null)
					validationActionInput.nextInputId = actionInputCurrentlyUnderEdit.getBackupValidationNextInputId();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the base handling, every activity result is forwarded to ActionChooser's
		// analyseActivityResult.
		super.onActivityResult(requestCode, resultCode, data);
		ActionChooser actionChooser = ActionChooser.getInstance(this, this, this);
		actionChooser.analyseActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate, so any overridden method the base class calls
		// during its own onCreate can already use them.
		actionDefinition = (ActionDefinition)getIntent().getSerializableExtra("INTENT_EXTRA_ACTION_DEFINITION");
		// Unchecked cast. When the extra is absent this is null, and every input is shown.
		filter = (HashSet<Integer>)getIntent().getSerializableExtra("INTENT_EXTRA_FILTER");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// putSerializable always writes this key, possibly with a null value, so a restored state
		// can still be null.
		if (savedInstanceState.containsKey(CURRENT_ACTION_INPUT))
			this.actionInputCurrentlyUnderEdit = (ActionInputViewerState)savedInstanceState.getSerializable(CURRENT_ACTION_INPUT);
	}

	@Override
	protected void onSaveInstanceState(Bundle outCompat) {
		super.onSaveInstanceState(outCompat);
		outCompat.putSerializable(CURRENT_ACTION_INPUT, actionInputCurrentlyUnderEdit);
	}

	@Override
	protected void setDataBeforeFinish(Intent returnIntent) {
		// Returns the definition to the caller under the same extra key it was received under.
		returnIntent.putExtra("INTENT_EXTRA_ACTION_DEFINITION", actionDefinition);
	}

	/**
	 * Builds the list. Each input that passes the filter and has a value or at least one
	 * attachment gets a header with its translated label, then its rows. Choice and radio inputs
	 * are shown read-only. Other inputs with a value get a row that reopens them. Attachments
	 * follow under the same header.
	 */
	@Override
	protected void setWorkflowActionDataWithEditableValues() {
		List<ActionInput> actionInputs = null;
		try {
			actionInputs = actionDefinition.getInputs(ActionDefinitionBuilder.getInstance(this).getActionInputProcedureDefintions());
		} catch (VariableChoicesNotDefinedException e) {
			LogEx.e(e);
			// Without an input list nothing is added to the list.
			return;
		}

		if (actionInputs == null || actionInputs.size() == 0)
			return;

		for (final ActionInput ai : actionInputs) {
			if (filter != null) {
				Integer id = ai.id.intValue();
				if (!filter.contains(id))
					continue;
			}

			LogEx.v("ActionInputResult is " + ai);
			if (ai.getValue() != null || (ai.attachments != null && ai.attachments.size() > 0)) {
				addHeader(ai.getTranslatedLabel(this));
				// Taken after the header has been added, so it is the index that this input's
				// first row will get. The reopen listener later finds that row by this index.
				final int positionInMergeAdapter = getMergeAdapterSize();
				if (ai.getValue() != null) {
					// Choice and radio inputs get no click listener, so they cannot be reopened
					// from here.
					if (ai instanceof ChoiceActionInput || ai instanceof RadioButtonListActionInput) {
						if (ai instanceof ChoiceActionInput) {
							final ChoiceActionInput cai = (ChoiceActionInput)ai;
							// A choice input that has a value but no chosen item shows no row; the
							// case is only logged.
							if (cai.choosenItem != null)
								addKeyValueText(null, cai.choosenItem.getTranslatedLabel(this), null, false);
							else
								LogEx.e("choosenItem null: " + cai.attributeName);
						} else if (ai instanceof RadioButtonListActionInput) {
							// Radio values go through the definition's translations for the device
							// locale before they are shown.
							final String value = ActionDefinitionBuilder.getInstance(this).translate(
									ai.getValue(), Locale.getDefault().toString());
							addKeyValueText(ai.getTranslatedLabel(this), value, null, false);
						} else {
							addKeyValueText(ai.getLabelForAttribute(this, ai.attributeName), ai.getValue(), null, false);
						}
					}
					else {
						// A plain value row is editable. Its listener shows the input's own value,
						// not an attachment name.
						View.OnClickListener clickListener = buildReopenActionInputClickListener(ai, actionInputs, positionInMergeAdapter, false);
						addKeyValueText(null, ai.getValue(), clickListener, true);
					}
				}
				if (ai.attachments != null && ai.attachments.size() > 0) {
					for (IAttachment attachment : ai.attachments) {
						if (attachment instanceof KeyValueAttachment) {
							final String value = ActionDefinitionBuilder.getInstance(this).translate(((KeyValueAttachment) attachment).getValue(), Locale.getDefault().toString());
							addKeyValueText(ai.getLabelForAttribute(this, attachment.getName()), value, null, false);
						} else if (attachment instanceof IAttachmentWithData) {
							// By default a click opens the attachment itself.
							View.OnClickListener clickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									attachment.view(ActionInputViewerActivity.this, false);
								}
							};
							// For input mode 31 the click reopens the input instead, and the first
							// attachment's name serves as the shown value.
							if (ai.inputMode == 31) {
								clickListener = buildReopenActionInputClickListener(ai, actionInputs, positionInMergeAdapter, true);
							}
							addKeyValueText(getString(R.string.attachment), attachment.getName(), clickListener, false);
						} else if (attachment instanceof BarcodeScanAttachment) {
							BarcodeScanAttachment barcodes = (BarcodeScanAttachment)attachment;
							// One row per scanned barcode, each labelled with the translated
							// attachment name.
							for (String barcode : barcodes.getValue()) {
								addKeyValueText(getTranslator().translate(attachment.getName()), barcode, null, false);
							}
						} else {
							// Any other attachment type gets a placeholder text instead of its
							// content.
							addKeyValueText(attachment.getName(), getString(R.string.workflow_action_input_viewer_invalid_attachment), null, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the listener that reopens one input. The click handler runs in this order: back up
	 * the links, mark where the run ends, record the state, then start ActionChooser at the
	 * input's id.
	 */
	private View.OnClickListener buildReopenActionInputClickListener(final ActionInput ai, final List<ActionInput> actionInputs, final int positionInMergeAdapter, final boolean useFirstAttachmentNameAsValue) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String backupNextInputId = ai.nextInputId;
				final int backupPrevInputId = ai.prevId;
				// Copy taken at click time so ActionChooser gets its own set. It is empty when
				// there is no filter.
				final HashSet<Integer> backupOldAndNewIds = filter != null ? new HashSet<>(filter) : new HashSet<Integer>();

				ActionInput validationActionInput = null;
				// When a validation dialog follows, the input keeps its next id so the validation
				// input also runs, and that input's next id is set to "end" instead. Otherwise the
				// edited input itself ends the run.
				if (ai.needsValidationDialogAfterwards()) {
					validationActionInput = ActionChooser.findActionInputById(
							actionInputs, ai.nextInputId);
				} else {
					ai.nextInputId = "end";
				}

				// The previous link is set to -1 for the run; both callbacks restore it from the
				// backup.
				ai.prevId = -1;
				// backupNextInputId was read before nextInputId may have been changed to "end".
				// The constructor reads the validation input's next id before it is changed below.
				// So both backups hold the original links.
				actionInputCurrentlyUnderEdit = new ActionInputViewerState(
						ai.id, backupNextInputId, backupPrevInputId,
						positionInMergeAdapter, validationActionInput, ai, useFirstAttachmentNameAsValue);
				if (validationActionInput != null) {
					validationActionInput.nextInputId = "end";
				}
				// actionChooserInfos is filled with defaults the first time an input is reopened.
				if (actionChooserInfos == null)
					actionChooserInfos = ActionChooserInfos.getDefaultActionChooserInfos();
				final ActionChooser actionChooser = ActionChooser.getInstance(ActionInputViewerActivity.this, ActionInputViewerActivity.this, ActionInputViewerActivity.this);
				// Starts processing at this input's id, given as a string. The result comes back
				// through this activity's two callbacks.
				actionChooser.processActionDefinition(null, actionDefinition, "" + ai.id, 0, ActionInputViewerActivity.this, null,
						actionChooserInfos, false);
				// The id path is set after processing has been started.
				actionChooser.setIdPath(backupOldAndNewIds);
			}
		};
	}


}
