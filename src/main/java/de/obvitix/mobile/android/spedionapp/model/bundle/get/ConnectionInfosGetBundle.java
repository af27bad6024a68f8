package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Asks for the network and connection details of the device; the answer carries one
 * ConnectionInfos, under identifier 1009.
 */
public class ConnectionInfosGetBundle extends AbstractGetBundle {

	public ConnectionInfosGetBundle() {
		bundleIdentifyer = 1009;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * ConnectionInfos.
	 */
	public ConnectionInfos getSummary() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (ConnectionInfos) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putSummary(ConnectionInfos value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
