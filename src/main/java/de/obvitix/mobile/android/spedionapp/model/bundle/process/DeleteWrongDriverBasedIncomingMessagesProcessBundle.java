package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Asks the service to delete the incoming text messages that are bound to another driver than the
 * logged-in one, under identifier 1060. Only a bundle of type INCOMINGTEXTMSG does this.
 */
public class DeleteWrongDriverBasedIncomingMessagesProcessBundle extends AbstractProcessBundle {

	public DeleteWrongDriverBasedIncomingMessagesProcessBundle() {
		bundleIdentifyer = 1060;
	}

	public DeleteWrongDriverBasedIncomingMessagesProcessBundle(DataType dataType) {
		this();
		this.dataType = dataType;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
