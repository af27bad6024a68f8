package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;

import java.io.IOException;

/**
 * Tells that a message of the bundle's data type was added, or asks the service to add it, under
 * identifier 1004. The message travels as content.
 */
public class AddProcessBundle extends AbstractProcessBundle {

	public AddProcessBundle() {
		bundleIdentifyer = 1004;
		dataType = DataType.INFO;
	}

	/**
	 * The message is stored as content in its binary form.
	 */
	public AddProcessBundle(final DataType type, final AbstractMessage msg) throws IOException {
		this();
		this.dataType = type;
		putMsg(msg);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
