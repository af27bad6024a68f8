package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;

import java.io.IOException;

/**
 * Tells that a message of the bundle's data type was deleted, or asks the service to delete it,
 * under identifier 1005. The message travels as content.
 */
public class DeleteProcessBundle extends AbstractProcessBundle {

	public DeleteProcessBundle() {
		bundleIdentifyer = 1005;
		dataType = DataType.INFO;
	}

	/**
	 * The message is stored as content in its binary form.
	 */
	public DeleteProcessBundle(final DataType type, final AbstractMessage msg) throws IOException {
		this();
		this.dataType = type;
		putMsg(msg);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
