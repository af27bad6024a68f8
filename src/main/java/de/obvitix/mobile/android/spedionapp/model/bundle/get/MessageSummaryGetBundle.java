package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Asks for the message counters per data type and the outgoing queue state, under identifier 1008.
 */
public class MessageSummaryGetBundle extends AbstractGetBundle {

	public MessageSummaryGetBundle() {
		bundleIdentifyer = 1008;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * MessageSummary.
	 */
	public MessageSummary getSummary() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (MessageSummary) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putSummary(MessageSummary value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
