package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;

import java.io.IOException;

/**
 * Asks the service to send the message in content to the server, under identifier 1007.
 */
public class SendProcessBundle extends AbstractProcessBundle {

	public SendProcessBundle() {
		bundleIdentifyer = 1007;
		dataType = DataType.INFO;
	}

	/**
	 * The message is stored as content in its binary form.
	 */
	public SendProcessBundle(final AbstractMessage msg) throws IOException {
		this();
		putMsg(msg);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
