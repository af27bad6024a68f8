package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

/**
 * Tells the clients that a text message came in, under identifier 1048. The message is put in as
 * content with putMsg.
 */
public class IncomingTextMessageBundle extends AbstractProcessBundle {

	public IncomingTextMessageBundle() {
		bundleIdentifyer = 1048;
		dataType = DataType.INCOMINGTEXTMSG;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
