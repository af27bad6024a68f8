package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;

import java.io.IOException;

/**
 * Asks the service to send the action in content as an event of the active tour, or as a plain
 * action when it belongs to no tour, under identifier 1028.
 */
public class SendActionAsTourEventProcessBundle extends AbstractProcessBundle {

	public SendActionAsTourEventProcessBundle() {
		bundleIdentifyer = 1028;
		dataType = DataType.INFO;
	}

	/**
	 * The message is stored as content in its binary form.
	 */
	public SendActionAsTourEventProcessBundle(final Action action) throws IOException {
		this();
		putMsg(action);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
