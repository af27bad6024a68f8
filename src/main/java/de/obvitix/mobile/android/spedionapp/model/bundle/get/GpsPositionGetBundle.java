package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

/**
 * Asks for the last GPS position; the answer carries one GpsInfo, under identifier 1010. The
 * service also sends it unasked on each new position.
 */
public class GpsPositionGetBundle extends AbstractGetBundle {

	public GpsPositionGetBundle() {
		bundleIdentifyer = 1010;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * GpsInfo.
	 */
	public GpsInfo getPostion() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (GpsInfo) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putGpsInfo(GpsInfo value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
