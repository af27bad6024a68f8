package de.obvitix.mobile.android.spedionapp.model.document;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;

/**
 * Turns an action into the confirmation of one document (read confirmation, notification
 * received) by adding the document's identity to it.
 */
public class DocumentConfirmationMessageBuilder {

	private final Action action;

	public DocumentConfirmationMessageBuilder(Action action) {
		this.action = action;
	}

	/**
	 * Adds Id, tree entry Id and name of the document to the action and returns the action.
	 */
	public Action fillActionWithInformation(Document document) {
		action.addAnyAttribute("DocumentId", "" + document.getDocumentId());
		action.addAnyAttribute("DocumentTreeEntryId", "" + document.getCustomerTreeEntryId());
		action.addAnyAttribute("DocumentName", document.getName());
		return action;
	}
}
