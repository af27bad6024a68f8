/*
 * Serializable snapshot of one input reopened from the viewer. It holds the input's id and row
 * position, the next and previous links of the input and of an optional validation input, and the
 * value shown before editing. It is created in the reopen click listener and read by both
 * ActionChooser callbacks to restore the links and the row text. It survives activity recreation
 * through the instance bundle.
 */
package de.obvitix.mobile.android.spedionapp.ui.action;

import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;

import java.io.Serializable;
import java.util.List;

class ActionInputViewerState implements Serializable {
	private final int actionInputId;
	private final String backupNextInputId;
	private final int backupPrevInputId;
	private final int positionInMergeAdapter;
	/**
	 * Both validation fields are null when no validation input follows.
	 */
	private final Integer validationInputId;
	private final String backupValidationNextInputId;
	/**
	 * When true, the shown value is the first attachment's name rather than the input's value.
	 */
	private final boolean useFirstAttachmentNameAsValue;
	private final String value;


	ActionInputViewerState(int actionInputId, String backupNextInputId,
	                       int backupPrevInputId, int positionInMergeAdapter,
	                       ActionInput validationActionInput, ActionInput actionInput, boolean useFirstAttachmentNameAsValue) {
		this.actionInputId = actionInputId;
		this.backupNextInputId = backupNextInputId;
		this.backupPrevInputId = backupPrevInputId;
		this.positionInMergeAdapter = positionInMergeAdapter;
		this.useFirstAttachmentNameAsValue = useFirstAttachmentNameAsValue;
		if (validationActionInput != null) {
			this.validationInputId = validationActionInput.id;
			this.backupValidationNextInputId = validationActionInput.nextInputId;
		}
		else {
			this.validationInputId = null;
			this.backupValidationNextInputId = null;
		}
		// Captured at construction, that is before the chooser has changed the input.
		this.value = loadValue(actionInput, useFirstAttachmentNameAsValue);
	}

	/**
	 * With the flag set and at least one attachment, returns the first attachment's name.
	 * Otherwise returns the input's value, which can be null, including when the flag is set but
	 * the list is empty.
	 */
	private static String loadValue(ActionInput actionInput, boolean useFirstAttachmentNameAsValue) {
		if (useFirstAttachmentNameAsValue) {
			List<IAttachment> attachments = actionInput.attachments;
			if (attachments != null && !attachments.isEmpty())
				return actionInput.attachments.get(0).getName();
		}
		return actionInput.getValue();
	}

	public int getActionInputId() {
		return actionInputId;
	}

	public String getBackupNextInputId() {
		return backupNextInputId;
	}

	public int getBackupPrevInputId() {
		return backupPrevInputId;
	}

	public String getBackupValidationNextInputId() {
		return backupValidationNextInputId;
	}

	public int getPositionInMergeAdapter() {
		return positionInMergeAdapter;
	}

	public Integer getValidationInputId() {
		return validationInputId;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Applies the same rule to the input as it is after editing.
	 */
	public String loadValue(ActionInput actionInput) {
		return loadValue(actionInput, useFirstAttachmentNameAsValue);
	}
}
